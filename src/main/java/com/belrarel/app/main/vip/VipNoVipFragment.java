/*
 * Shows the non-VIP progress page: nickname, avatar, two animated progress circles fed from the
 * first two Info entries, and rule hints from Ruler. Data arrives as the "data" argument at
 * creation or later through setData, and both paths end in refreshViews. The invite button starts
 * sharing and sets sharePending, so the next time the fragment becomes visible a share dialog
 * opens once. hasActivity decides whether the foreground view exists, and clicking it finishes the
 * host activity.
 */
package com.belrarel.app.main.vip;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.NoVipData;
import com.belrarel.app.data.NoVipInfoData;
import com.belrarel.app.dialog.NoVipPageShareDialogFragment;
import com.belrarel.app.invite.MyInviteActivity;
import com.belrarel.app.order.MyOrderActivity;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.widget.ObservableScrollView;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.belrarel.R;

public class VipNoVipFragment extends GyqFragment {

    @ViewInject(R.id.scrollView)
    ObservableScrollView scrollView;

    @ViewInject(R.id.title_name)
    TextView titleText;

    @ViewInject(R.id.foreground_home)
    View foregroundView;

    @ViewInject(R.id.my_name)
    TextView nameText;

    @ViewInject(R.id.my_icon)
    ImageView avatarIcon;

    @ViewInject(R.id.progress_1_layout)
    View progressLayout1;

    @ViewInject(R.id.progress_1)
    MagicProgressCircle progressCircle1;

    @ViewInject(R.id.progress_1_text)
    TextView progressText1;

    @ViewInject(R.id.progress_1_title)
    TextView progressTitle1;

    @ViewInject(R.id.progress_1_dec)
    TextView progressDesc1;

    @ViewInject(R.id.progress_2_layout)
    View progressLayout2;

    @ViewInject(R.id.progress_2)
    MagicProgressCircle progressCircle2;

    @ViewInject(R.id.progress_2_text)
    TextView progressText2;

    @ViewInject(R.id.progress_2_title)
    TextView progressTitle2;

    @ViewInject(R.id.progress_2_dec)
    TextView progressDesc2;

    @ViewInject(R.id.no_vip_hint1)
    TextView hint1;

    @ViewInject(R.id.no_vip_hint2)
    TextView hint2;

    @ViewInject(R.id.go_invite)
    TextView inviteButton;

    /**
     * Also read by hand in onCreate from the "data" key, and replaced by setData after each fetch.
     */
    @Argument
    NoVipData noVipData;

    /**
     * True when hosted by VipActivity, false when nested in VipFratment.
     */
    @Argument
    boolean hasActivity;

    /**
     * Last value drawn on each circle. The next refresh animates from here instead of from 0, so a
     * reload with unchanged progress does not replay the fill.
     */
    private int progress1Value = 0;
    private int progress2Value = 0;

    /**
     * Set when sharing starts and cleared on the next visible event, so the dialog follows one
     * share at most once.
     */
    private boolean sharePending = false;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmet_vip_no_vip, container, false);
    }

    /**
     * noVipData may be null; the host then supplies data later through setData. The keys "data"
     * and "hasActivity" must match the reads in onCreate.
     */
    public static VipNoVipFragment newInstance(NoVipData noVipData, boolean hasActivity) {
        Bundle args = new Bundle();
        args.putParcelable("data", noVipData);
        args.putBoolean("hasActivity", hasActivity);
        VipNoVipFragment fragment = new VipNoVipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noVipData = getArguments().getParcelable("data");
        hasActivity = getArguments().getBoolean("hasActivity");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        refreshViews();
    }

    private void bindListeners() {
        // Shown only when hasActivity is true. Otherwise it is GONE, so a nested instance cannot
        // finish the main screen's activity.
        foregroundView.setVisibility(hasActivity ? View.VISIBLE : View.GONE);
        foregroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until data that carries ShareData has loaded.
                if (noVipData == null || noVipData.ShareData == null) {
                    return;
                }

                Analytics.trackEvent("InveteNow");
                sharePending = true;
                // sharePending is set before share() so the flag is already in place when
                // visibility returns.
                noVipData.ShareData.share((RootActivity) getActivity());
            }
        });
        progressLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderActivity.start(getActivity());
            }
        });
        progressLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteActivity.start(getActivity(), 0);
            }
        });

        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                updateTitleAlpha(t);
            }
        });

        // Starts with the title fully transparent while the page is at the top.
        updateTitleAlpha(0);
    }

    /**
     * Fades the title linearly over the first 100 scroll pixels. For example, scrollY 40 gives
     * alpha 0.4 and scrollY 250 gives 2.5, clamped to 1. Zero or negative scroll keeps alpha 0.
     */
    private void updateTitleAlpha(int scrollY) {
        float alpha = 0;
        if (scrollY > 0) {
            final float threshold = 100f;
            alpha = scrollY / threshold;
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 1) {
                alpha = 1;
            }
        }

        titleText.setAlpha(alpha);
    }

    /**
     * Replaces the data and redraws at once. The hosts call it after a successful fetch.
     */
    public void setData(NoVipData data) {
        noVipData = data;
        refreshViews();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // Shows the share dialog only when a share started from this fragment and data with
            // ShareData is still present.
            if (sharePending && noVipData != null && noVipData.ShareData != null) {
                sharePending = false;
                NoVipPageShareDialogFragment.show(null, this, noVipData.ShareData);
            }
        }
    }

    private void refreshViews() {
        // With no data yet, the views keep their layout defaults.
        if (noVipData == null) {
            return;
        }

        nameText.setText(noVipData.Nick);
        titleText.setText(noVipData.Nick);


        // The circles are updated only when Info has exactly two entries. With any other count
        // they keep their previous state and text.
        if (noVipData.Info.size() == 2) {

            NoVipInfoData infoData0 = noVipData.Info.get(0);
            // Animates over 1000 ms from the last drawn value to the new progress. The value is
            // divided by 100 for setPercent, so progress 75 ends at 0.75.
            ValueAnimator progressAnim1 = ValueAnimator.ofInt(progress1Value, infoData0.progress);
            progressAnim1.setDuration(1000);
            progressAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int value = (Integer) animation.getAnimatedValue();
                    progress1Value = value;
                    progressCircle1.setPercent(value / 100f);
                }
            });
            progressAnim1.start();
            progressText1.setText(infoData0.valid);
            progressTitle1.setText(infoData0.title);
            progressDesc1.setText(infoData0.desc);


            NoVipInfoData infoData1 = noVipData.Info.get(1);
            ValueAnimator progressAnim2 = ValueAnimator.ofInt(progress2Value, infoData1.progress);
            progressAnim2.setDuration(1000);
            progressAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int value = (Integer) animation.getAnimatedValue();
                    progress2Value = value;
                    progressCircle2.setPercent(value / 100f);
                }
            });
            progressAnim2.start();
            progressText2.setText(infoData1.valid);
            progressTitle2.setText(infoData1.title);
            progressDesc2.setText(infoData1.desc);
        }

        // The first rule goes to hint1. Each later rule is appended to hint2 followed by CRLF, so
        // ["a","b","c"] gives hint1 "a" and hint2 "b\r\nc\r\n". An empty Ruler clears hint2 and
        // leaves hint1 unchanged.
        String hintString2 = "";
        for (int i = 0; i < noVipData.Ruler.size(); ++i) {
            if (i == 0) {
                hint1.setText(noVipData.Ruler.get(i));
            } else {
                hintString2 += noVipData.Ruler.get(i) + "\r\n";
            }
        }
        hint2.setText(hintString2);

        // Loads the avatar with the default request options; the user placeholder shows while it
        // loads or if Avatar is missing.
        GlideImageLoader.with(this)
                .load(noVipData.Avatar)
                .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.leftbar_img_user))
                .into(avatarIcon);
    }

}
