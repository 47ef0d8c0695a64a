/*
 * Shows a frameless dialog that walks the user through up to three share steps, each with its own
 * share button. The static show method picks a fragment manager, removes any earlier instance
 * found under the class-name tag and passes the ShareData in the "data" argument. The first and
 * second buttons record the next step in the step field before calling ShareData.share.
 * updateStepViews then shows only the matching step view. It runs when the view is built and again
 * in onResume, so the next step appears when the screen resumes after sharing.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.share.ShareData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class NoVipPageShareDialogFragment extends GyqDialogFragment {

    /**
     * Uses the given fragment's fragment manager when one is passed, otherwise the activity's, so
     * the activity must be non-null whenever fragment is null. The earlier instance is removed in
     * the same transaction that shows the new one, so the two do not stack under one tag.
     */
    public static void show(RootActivity activity, RootFragment fragment, ShareData shareData) {
        FragmentManager fragmentManager;
        if (fragment == null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = fragment.getFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = NoVipPageShareDialogFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        NoVipPageShareDialogFragment dialogFragment = new NoVipPageShareDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", shareData);
        dialogFragment.setArguments(args);
        dialogFragment.show(transaction, tag);
    }

    @Argument
    ShareData shareData;

    @ViewInject(R.id.close)
    ImageView closeButton;
    @ViewInject(R.id.step1)
    View step1View;
    @ViewInject(R.id.step2)
    View step2View;
    @ViewInject(R.id.step3)
    View step3View;
    @ViewInject(R.id.btn1)
    View shareButton1;
    @ViewInject(R.id.btn2)
    View shareButton2;
    @ViewInject(R.id.btn3)
    View shareButton3;
    @ViewInject(R.id.hint1)
    TextView hint1Text;
    @ViewInject(R.id.hint2)
    TextView hint2Text;

    /**
     * Index of the visible step view. It is 0 at creation, set to 1 or 2 by the first two share
     * buttons, and left unchanged by the third.
     */
    private int step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are read only on first creation. When saved state is present, this method
        // leaves shareData as it already is.
        if (savedInstanceState == null) {
            shareData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_no_vip_page_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateStepViews();
        shareButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step changes before sharing starts, so the next onResume hides step 1 and
                // shows step 2.
                step = 1;
                Analytics.trackClick("VIPShareBackDialog", "第1步分享");
                shareData.share((RootActivity) getActivity());
            }
        });
        shareButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 2;
                Analytics.trackClick("VIPShareBackDialog", "第2步分享");
                shareData.share((RootActivity) getActivity());
            }
        });
        shareButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("VIPShareBackDialog", "第3步分享");
                shareData.share((RootActivity) getActivity());
            }
        });
        hint1Text.setText(Html.fromHtml(getString(R.string.dialog_no_vip_page_share_hint1)));
        hint2Text.setText(Html.fromHtml(getString(R.string.dialog_no_vip_page_share_hint2)));
    }

    // Shows only the view of the current share step.
    private void updateStepViews() {
        // Exactly one view is visible for step 0, 1 or 2. For example, step 1 gives GONE, VISIBLE,
        // GONE.
        step1View.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        step2View.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        step3View.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share buttons change step without refreshing the views, so the views are
        // re-evaluated here.
        updateStepViews();
    }
}
