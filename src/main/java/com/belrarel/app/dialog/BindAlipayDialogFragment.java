/*
 * Prompts the user to bind an Alipay account. showDialog() adds one instance under the class-name
 * tag and replaces any earlier one. The go button opens BindAlipayActivity and then closes; the
 * close button only dismisses.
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
import com.belrarel.app.alipay.BindAlipayActivity;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 提现前提示先绑定支付宝，"去绑定"打开绑定页
 */
public class BindAlipayDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.go)
    View goButton;

    @ViewInject(R.id.close)
    View closeButton;

    /**
     * When fragment is not null, its FragmentManager is used; activity is used only without one.
     * The remove and the add go in the same transaction, so only one dialog with this tag is shown
     * at a time.
     */
    public static void showDialog(RootActivity activity, RootFragment fragment) {
        FragmentManager fm = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String tag = BindAlipayDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        BindAlipayDialogFragment dialog = new BindAlipayDialogFragment();
        // An empty arguments Bundle; nothing in this class reads from it.
        dialog.setArguments(new Bundle());
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog style, set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bind_alipay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read before dismiss(), while the fragment is still attached.
                BindAlipayActivity.launch(getActivity());
                dismiss();
            }
        });
    }
}
