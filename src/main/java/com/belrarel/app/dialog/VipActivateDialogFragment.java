/*
 * Shows a frameless modal dialog whose confirm button opens a given URL and whose close button
 * only dismisses it. show() passes the URL as a string argument under "data" and replaces any
 * instance with the same tag in the same transaction. onCreate reads the URL back on first
 * creation, and onViewCreated dismisses at once when it is null, before any listener is bound.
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
import com.belrarel.app.UrlRouter;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 会员激活弹框
 */
public class VipActivateDialogFragment extends GyqDialogFragment {

    /**
     * Stays null when the arguments are missing or hold no "data" string, and onViewCreated treats
     * null as nothing to show.
     */
    @Argument
    private String url;

    @ViewInject(R.id.go)
    View confirmButton;
    @ViewInject(R.id.close)
    View closeButton;

    /**
     * Picks the fragment's manager when a fragment is given, and the activity's otherwise.
     */
    public static void show(RootActivity activity, RootFragment fragment, String url) {
        FragmentManager manager;
        if (fragment != null) {
            manager = fragment.getFragmentManager();
        } else {
            manager = activity.getSupportFragmentManager();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        String fragmentName = VipActivateDialogFragment.class.getName();
        Fragment oldFragment = manager.findFragmentByTag(fragmentName);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        VipActivateDialogFragment dialogFragment = new VipActivateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", url);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(transaction, fragmentName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Missing arguments leave url null instead of failing here; on re-creation the field is
        // not read again.
        if (savedInstanceState == null && getArguments() != null) {
            url = getArguments().getString("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vip_activate_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Closing here means a null URL never reaches the router, and neither button gets a
        // listener.
        if (url == null) {
            dismiss();
            return;
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes with the hosting activity before dismissing the dialog.
                UrlRouter.route(getActivity(), url);
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
