/*
 * Shows a hint dialog whose go button tries to open a vendor-specific app permission editor for
 * this package. The go button closes the dialog whether or not that screen could be started, and
 * the close button only closes it. No arguments are used; showHintBackgroundDialog passes an empty
 * bundle.
 */
package com.belrarel.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrarel.app.GyqDialogFragment;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class HintBackgroundShowViewDialogFragment extends GyqDialogFragment {
    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.close)
    View closeButton;

    public static void showHintBackgroundDialog(RootActivity activity, RootFragment fragment) {
        // Any dialog already under the class-name tag is removed in the same transaction before
        // the new one is shown, so only one copy is on screen.
        FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = HintBackgroundShowViewDialogFragment.class.getName();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            transaction.remove(fragmentByTag);
        }
        HintBackgroundShowViewDialogFragment hintBackgroundShowViewDialogFragment = new HintBackgroundShowViewDialogFragment();
        Bundle bundle = new Bundle();
        hintBackgroundShowViewDialogFragment.setArguments(bundle);
        hintBackgroundShowViewDialogFragment.show(transaction, tag);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hint_background_show_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside do not dismiss the dialog; it closes only through its buttons.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintBackgroundShowViewDialogFragment.this.dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // MIUI app permission editor
                    Intent intent = new Intent();
                    // The action string and the extra_pkgname extra name the editor screen and
                    // this app's package. FLAG_ACTIVITY_NEW_TASK starts that screen as a separate
                    // task.
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("extra_pkgname", getActivity().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                HintBackgroundShowViewDialogFragment.this.dismiss();
            }
        });
    }
}
