/*
 * Shows a single prompt asking the user to rate the app. show() replaces any copy already added
 * under the class-name tag, onCreate sets the frameless theme, and onViewCreated wires the two
 * buttons. The go button sends the user to this package's page in an app market and closes; close
 * only dismisses.
 */
package com.belrarel.app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

/**
 * Asks for a review of the app (router openDialog?dialog=detailsAppraise): "去评价" opens the app's
 * page in the app market, the other button closes.
 */
public class AgoraEstimateDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.close)
    View closeButton;

    /**
     * Uses the fragment's FragmentManager when a fragment is given, so activity may be null then;
     * otherwise it uses the activity's support manager. The old copy is removed and the new one
     * added in one transaction, so at most one such dialog exists under this tag.
     */
    public static void show(RootActivity activity, RootFragment fragment) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = AgoraEstimateDialogFragment.class.getName();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
        }
        new AgoraEstimateDialogFragment().show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_agora_estimate, container, false);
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
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + v.getContext().getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (RuntimeException e) {
                    // No app market installed.
                    ErrorLogger.log(e);
                }
                // Runs whether the launch worked or threw.
                dismiss();
            }
        });
    }
}
