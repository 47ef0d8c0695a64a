/*
 * Shows a frameless prompt asking the user to log in. The commit button opens LoginActivity and
 * closes the dialog, and the close button only closes it. showDialog takes the fragment manager
 * from the fragment when one is given, otherwise from the activity, and replaces any copy already
 * shown under this class's tag.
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
import com.belrarel.app.user.LoginActivity;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 登录提示指引，引导用户去登录
 */
public class LoginDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.dialog_login_commit)
    View commitButton;

    @ViewInject(R.id.dialog_login_close)
    View closeButton;

    /**
     * activity is used only when fragment is null, so it must then be non-null. The arguments
     * bundle stays empty because this dialog reads no data.
     */
    public static void showDialog(final RootActivity activity, final RootFragment fragment) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = LoginDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        LoginDialogFragment dialog = new LoginDialogFragment();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-frame style drops the standard dialog frame, so the appearance comes from the
        // layout and the Gyq dialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_login, container, false);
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
                LoginActivity.start(getActivity());
                dismiss();
            }
        });
    }
}
