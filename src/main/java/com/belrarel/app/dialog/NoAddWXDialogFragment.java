/*
 * Shows a frameless prompt for users who have not added WeChat. The commit button opens WeChat
 * through UiHelper and closes the dialog, and the close button only closes it. showDialog replaces
 * any copy already shown under this class's tag and passes an empty argument bundle.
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

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 引导未添加微信的用户去添加
 */
public class NoAddWXDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.dialog_no_add_wx_commit)
    View commitButton;

    @ViewInject(R.id.dialog_no_add_wx_close)
    View closeButton;

    /**
     * The fragment's manager is used when fragment is non-null; otherwise activity must be
     * non-null so its support manager can be used.
     */
    public static void showDialog(final RootActivity activity, final RootFragment fragment) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = NoAddWXDialogFragment.class.getName();
        // Removing the previous copy and showing the new one happen in one transaction, which show
        // commits.
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        NoAddWXDialogFragment dialog = new NoAddWXDialogFragment();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-frame style leaves the appearance to the layout and the Gyq dialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_no_add_wx, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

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
