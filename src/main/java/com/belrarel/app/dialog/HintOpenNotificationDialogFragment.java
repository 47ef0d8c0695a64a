/*
 * Dialog form of the notification prompt. Yes opens the notification settings when notifications
 * are off and then closes, while close just dismisses. showOpenNotificationDialog passes an empty
 * bundle, and onCreate reads the qrCodeUrl argument on first creation.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.NotificationHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class HintOpenNotificationDialogFragment extends GyqDialogFragment {
    @ViewInject(R.id.yes)
    View yesButton;
    @ViewInject(R.id.btn_close)
    View closeButton;

    @Argument
    String qrCodeUrl;

    public static void showOpenNotificationDialog(RootActivity activity, RootFragment fragment) {
        // Removes any instance under the class-name tag in the same transaction, so only one copy
        // is shown.
        FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = HintOpenNotificationDialogFragment.class.getName();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            transaction.remove(fragmentByTag);
        }
        HintOpenNotificationDialogFragment hintOpenNotificationDialogFragment = new HintOpenNotificationDialogFragment();
        Bundle bundle = new Bundle();
        hintOpenNotificationDialogFragment.setArguments(bundle);
        hintOpenNotificationDialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (null == savedInstanceState) {
            // Read only on first creation; Bundle.getString returns null for a missing key.
            qrCodeUrl = getArguments().getString("qrCodeUrl");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hint_open_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside do not dismiss the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When notifications are already enabled, the click does nothing and the dialog
                // stays until closed. Otherwise, settings open with request code 0 and the dialog
                // dismisses.
                if (!NotificationHelper.isNotificationEnabled(getActivity())) {
                    NotificationHelper.openNotificationSettings(getActivity(), 0);
                    dismiss();
                }
            }
        });
    }

}
