/*
 * Shows a frameless check-in result dialog with the earned amount and a share button. The static
 * show method removes any earlier instance under the class-name tag and passes the CheckInData in
 * the "data" argument, which onCreate reads on first creation. The close and share buttons both
 * log a click and dismiss the dialog. The share button first shares TaskCentreFragment's static
 * ShareData.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CheckInData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class QianDaoDialogFragment extends GyqDialogFragment {

    /**
     * With a null fragment the activity's fragment manager is used, so the activity must then be
     * non-null.
     */
    public static void show(RootActivity activity, RootFragment fragment, CheckInData checkInData) {
        FragmentManager fragmentManager;
        if (fragment == null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = fragment.getFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = QianDaoDialogFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        QianDaoDialogFragment dialogFragment = new QianDaoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", checkInData);
        dialogFragment.setArguments(args);
        dialogFragment.show(transaction, tag);
    }

    @Argument
    CheckInData checkInData;

    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.close)
    ImageView closeButton;
    @ViewInject(R.id.money)
    TextView moneyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // With saved state, this method leaves checkInData as it already is.
        if (savedInstanceState == null) {
            checkInData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qian_dao, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not dismiss it, so the close and share buttons are the
        // ways shown here to close it.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click under the QianDaoShareDialog event before dismissing.
                Analytics.trackClick("QianDaoShareDialog", "关闭");
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("QianDaoShareDialog", "分享");
                // This shares the task centre's daily ShareData, not checkInData. It is called before
                // dismiss() while getActivity() is still attached.
                com.belrarel.app.main.taskCentre.TaskCentreFragment.shareData.share((RootActivity) getActivity());
                dismiss();
            }
        });
        // checkInData must be non-null here. For a Money of 5, the label reads 获得5元.
        moneyText.setText("获得" + checkInData.Money + "元");
    }
}
