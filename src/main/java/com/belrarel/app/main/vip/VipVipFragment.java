/*
 * Shows the VIP member page: nickname, avatar, and a tab strip whose children select which list in
 * vipData.Info fills the invite and earnings panels. Data arrives as the "data" argument or
 * through setData, and both paths end in refreshViews, which rebinds the tab clicks and calls
 * refreshTabs. A tab click stores its index in selectedTab and redraws only the panels. The
 * continue-invite button shares and sets sharePending, so the share dialog opens once when the
 * fragment is next visible. The first and second layouts open MyInviteActivity with 0 and 1.
 */
package com.belrarel.app.main.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.VipData;
import com.belrarel.app.data.VipInfoData;
import com.belrarel.app.dialog.NoVipPageShareDialogFragment;
import com.belrarel.app.invite.MyInviteActivity;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.widget.ObservableScrollView;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.belrarel.R;

import java.util.List;

public class VipVipFragment extends GyqFragment {

    @ViewInject(R.id.scrollView)
    ObservableScrollView scrollView;

    @ViewInject(R.id.title_name)
    TextView titleText;

    @ViewInject(R.id.my_icon)
    ImageView avatarIcon;

    @ViewInject(R.id.my_name)
    TextView nameText;

    /**
     * Clicking it starts a share and sets sharePending so onVisibleChanged can show the dialog.
     */
    @ViewInject(R.id.continue_invite)
    View inviteContinueButton;

    /**
     * Every child must be a TextView; refreshViews casts each one and binds it as a tab.
     */
    @ViewInject(R.id.info_tab_title)
    ViewGroup infoTabLayout;

    @ViewInject(R.id.invite_count)
    TextView inviteCountText;

    @ViewInject(R.id.first_invite_count)
    TextView firstInviteCount;

    @ViewInject(R.id.first_invite_hint)
    TextView firstInviteHint;

    @ViewInject(R.id.first_layout)
    View firstLayout;

    @ViewInject(R.id.first_money_layout)
    View firstMoneyLayout;

    @ViewInject(R.id.second_invite_count)
    TextView secondInviteCount;

    @ViewInject(R.id.second_invite_hint)
    TextView secondInviteHint;

    @ViewInject(R.id.second_layout)
    View secondLayout;

    @ViewInject(R.id.second_money_layout)
    View secondMoneyLayout;

    @ViewInject(R.id.more_info)
    View moreInfoLayout;

    @ViewInject(R.id.total_money)
    TextView totalMoney;

    @ViewInject(R.id.first_money)
    TextView firstMoney;

    @ViewInject(R.id.first_hint)
    TextView firstHint;

    @ViewInject(R.id.second_money)
    TextView secondMoney;

    @ViewInject(R.id.second_hint)
    TextView secondHint;

    @Argument
    VipData vipData;

    @Argument
    boolean hasActivity;

    /**
     * Index into both the infoTabLayout children and vipData.Info. newInstance does not set it, so
     * it starts at 0.
     */
    @Argument
    int selectedTab = 0;

    /**
     * Set when sharing starts and cleared on the next visible event, so the dialog appears at most
     * once per share.
     */
    private boolean sharePending = false;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmet_vip_vip, container, false);
    }

    /**
     * vipData may be null; refreshViews then waits for setData. The keys must match those read in
     * onCreate.
     */
    public static VipVipFragment newInstance(VipData vipData, boolean hasActivity) {
        Bundle args = new Bundle();
        args.putParcelable("data", vipData);
        args.putBoolean("hasActivity", hasActivity);
        VipVipFragment fragment = new VipVipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vipData = getArguments().getParcelable("data");
        hasActivity = getArguments().getBoolean("hasActivity");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        refreshViews();
    }

    private void bindListeners() {
        inviteContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until data with ShareData has loaded.
                if (vipData == null || vipData.ShareData == null) {
                    return;
                }

                Analytics.trackEvent("InveteContinue");
                sharePending = true;
                vipData.ShareData.share((RootActivity) getActivity());
            }
        });
        // Count and earnings rows pass 0 for the first column and 1 for the second to
        // MyInviteActivity.
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteActivity.start(getActivity(), 0);
            }
        });
        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteActivity.start(getActivity(), 1);
            }
        });
        firstMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteActivity.start(getActivity(), 0);
            }
        });
        secondMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInviteActivity.start(getActivity(), 1);
            }
        });

        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                updateTitleAlpha(t);
            }
        });

        // Hides the title at the start, before any scroll event arrives.
        updateTitleAlpha(0);
    }

    /**
     * The title switches on instead of fading: scrollY 50 or less gives alpha 0, and 51 or more
     * gives 1.
     */
    private void updateTitleAlpha(int scrollY) {
        float alpha;
        if (scrollY - 50 <= 0) {
            alpha = 0;
        } else {
            alpha = 1;
        }
        titleText.setAlpha(alpha);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // Requires a pending share and still-present ShareData before opening the dialog.
            if (sharePending && vipData != null && vipData.ShareData != null) {
                sharePending = false;
                NoVipPageShareDialogFragment.show(null, this, vipData.ShareData);
            }
        }
    }

    /**
     * Replaces the data and redraws; selectedTab is kept, so the same tab shows the new values.
     */
    public void setData(VipData data) {
        vipData = data;
        refreshViews();
    }

    private void refreshViews() {
        // Without data nothing is drawn, and the tabs get no listeners yet.
        if (vipData == null) {
            return;
        }

        nameText.setText(vipData.Nick);
        titleText.setText(vipData.Nick);

        GlideImageLoader.with(this)
                .load(vipData.Avatar)
                .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.leftbar_img_user))
                .into(avatarIcon);

        for (int i = 0; i < infoTabLayout.getChildCount(); ++i) {
            TextView textView = (TextView) infoTabLayout.getChildAt(i);
            // The tag holds the child's index, so one listener body serves every tab. Rebinding on
            // each refresh replaces the earlier listeners.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index back from the tag and redraws only the tab state and panels.
                    selectedTab = (Integer) v.getTag();
                    refreshTabs();
                }
            });
        }

        refreshTabs();
    }

    /**
     * Needs non-null vipData and an entry in Info at selectedTab, so it is called only after
     * refreshViews has checked the data.
     */
    public void refreshTabs() {
        for (int i = 0; i < infoTabLayout.getChildCount(); ++i) {
            TextView textView = (TextView) infoTabLayout.getChildAt(i);
            // Only the tab at selectedTab is activated; all others are cleared.
            textView.setActivated(i == selectedTab);
        }

        List<VipInfoData> vipInfoDatas = vipData.Info.get(selectedTab);
        // Entry 0 fills the invite counts. If the list is empty these texts keep the previous
        // tab's values.
        if (CollectionUtils.size(vipInfoDatas) >= 1) {
            inviteCountText.setText(vipInfoDatas.get(0).Title);
            firstInviteCount.setText(vipInfoDatas.get(0).Num1);
            firstInviteHint.setText(vipInfoDatas.get(0).Desc1);
            secondInviteCount.setText(vipInfoDatas.get(0).Num2);
            secondInviteHint.setText(vipInfoDatas.get(0).Desc2);
        }

        // Entry 1 fills the earnings panel. With only one entry, for example, the counts are shown
        // and moreInfoLayout is hidden.
        if (CollectionUtils.size(vipInfoDatas) >= 2) {
            totalMoney.setText(vipInfoDatas.get(1).Title);
            firstMoney.setText(vipInfoDatas.get(1).Num1);
            firstHint.setText(vipInfoDatas.get(1).Desc1);
            secondMoney.setText(vipInfoDatas.get(1).Num2);
            secondHint.setText(vipInfoDatas.get(1).Desc2);
            moreInfoLayout.setVisibility(View.VISIBLE);
        } else {
            moreInfoLayout.setVisibility(View.GONE);
        }
    }

}
