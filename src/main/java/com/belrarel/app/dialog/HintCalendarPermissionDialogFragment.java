/*
 * Asks the user for calendar read and write access, choosing between a direct runtime request and
 * the app settings screen. A persisted flag under prefKey records that the request was made once.
 * Together with shouldShowRequestPermissionRationale, that flag decides both the text shown and
 * what the go button does. Both buttons record an analytics click and close the dialog.
 */
package com.belrarel.app.dialog;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.util.PermissionSettingsHelper;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.PermissionRequester;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.belrarel.R;

public class HintCalendarPermissionDialogFragment extends GyqDialogFragment {
    @ViewInject(R.id.go)
    TextView goButton;
    @ViewInject(R.id.hint)
    TextView hintText;
    @ViewInject(R.id.hint1)
    TextView secondHintText;
    @ViewInject(R.id.close)
    View closeButton;
    /**
     * SharedPrefs key holding whether the permission request has been made through this dialog; it
     * is set to true just before the first request and is never cleared here.
     */
    private String prefKey = "HintCalendarPermissionDialogFragmentNews";

    public static void showCalendarPermissionDialog(RootActivity activity, RootFragment fragment) {
        FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = HintCalendarPermissionDialogFragment.class.getName();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            transaction.remove(fragmentByTag);
        }
        HintCalendarPermissionDialogFragment hintCalendarDialogFragment = new HintCalendarPermissionDialogFragment();
        Bundle bundle = new Bundle();
        hintCalendarDialogFragment.setArguments(bundle);
        hintCalendarDialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hint_calendar_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Both values are read once when the view is created and captured by the click handler, so
        // they reflect the state at display time, not at click time.
        final Boolean asked = SharedPrefs.getInstance().get(prefKey, false);
        // The rationale check alone cannot tell "never asked" from "permanently denied", since it
        // returns false in both cases; the asked flag settles which one applies.
        final boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR);
        // Already asked and the system won't show the request again: only the settings route is left
        if (asked && !shouldShowRationale) {
            secondHintText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            goButton.setText("我知道了");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("CalendarPermission", "日历权限关闭");
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("CalendarPermission", "日历权限打开");
                // There are three cases. If never asked, the permissions are requested and the
                // flag is recorded. If asked and a rationale is allowed, they are requested again.
                // If asked with no rationale, the system would not show the prompt, so settings
                // are opened instead; for example, asked=true with rationale=false opens settings.
                if (!asked) {
                    SharedPrefs.getInstance().put(prefKey, true);
                    // Requests WRITE_CALENDAR and READ_CALENDAR with request code 1 and an empty
                    // rationale string; the host activity must be a RootActivity for the cast to
                    // succeed.
                    PermissionRequester.requestPermissions((RootActivity) getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR}, "", 1);
                } else if (shouldShowRationale) {
                    PermissionRequester.requestPermissions((RootActivity) getActivity(), new String[]{Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR}, "", 1);
                } else {
                    new PermissionSettingsHelper(getActivity()).openSettings();
                }
                // The dialog closes in every branch, so a new prompt requires showing it again.
                dismiss();
            }
        });
    }
}
