/*
 * Shows a dialog with a nickname label and two buttons: close only dismisses, while commit calls
 * UiHelper.openWeChat and then dismisses. The nickname travels from showDialog as a Bundle
 * argument under the key nickName. onCreate reads it on first creation, and onViewCreated formats
 * it into the label.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 已添加客服微信的用户: 显示客服微信昵称, 引导去微信里找客服
 */
public class AddWXDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.dialog_add_wx_nick)
    TextView nickText;

    @ViewInject(R.id.dialog_add_wx_commit)
    View commitButton;

    @ViewInject(R.id.dialog_add_wx_close)
    View closeButton;

    @Argument
    String nickName;

    public static void showDialog(final RootActivity activity, final RootFragment fragment, String nickName) {
        FragmentManager fm;
        // The fragment's manager is preferred when a fragment is given; the activity is used only
        // when fragment is null.
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = AddWXDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        // Any earlier instance with the same tag is removed in the same transaction that shows the
        // new one, so calling showDialog again replaces the dialog instead of stacking a second
        // one.
        if (prev != null) {
            ft.remove(prev);
        }

        AddWXDialogFragment dialog = new AddWXDialogFragment();
        Bundle args = new Bundle();
        args.putString("nickName", nickName);
        dialog.setArguments(args);
        // show adds the dialog under the tag and commits the transaction.
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (savedInstanceState == null) {
            // The key must match the one showDialog puts into the arguments.
            nickName = getArguments().getString("nickName");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_wx, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are used only after super.onViewCreated returns. The label is a format string
        // resource with nickName as its argument.
        nickText.setText(getString(R.string.lbl_dialog_add_wx, nickName));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.openWeChat(getActivity());
                dismiss();
            }
        });
    }
}
