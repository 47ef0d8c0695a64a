/*
 * Drives the profile tab of the main screen: it inflates the tab layout, wires its rows to screen
 * launches and analytics click events, and fills the page with data each time the tab becomes
 * visible. onVisibleChanged is the entry point. It sets the status bar, then either requests the
 * Me index and Me support endpoints through the page loader or shows placeholder data for a
 * logged-out user. The Me index response and the logged-out placeholder both go through
 * showMyData, which passes the data on to showMoneyInfo and showAds. supportWxData and newVersion
 * start as fragment arguments, are replaced by response data, and are read later by the customer
 * service and settings taps.
 */
package com.belrarel.app.main.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.BindTaobaoActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.alipay.BindAlipayActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.AdData;
import com.belrarel.app.data.AlipayData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.data.MeWxData;
import com.belrarel.app.detail.DetailActivity;
import com.belrarel.app.dialog.AddWXDialogFragment;
import com.belrarel.app.dialog.NoAddWXDialogFragment;
import com.belrarel.app.invite.MyInviteActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.MainFragment;
import com.belrarel.app.main.my.data.MyData;
import com.belrarel.app.main.shareCircle.ShareCircleActivity;
import com.belrarel.app.main.vip.VipActivity;
import com.belrarel.app.message.MessageActivity;
import com.belrarel.app.order.MyOrderActivity;
import com.belrarel.app.setting.SettingActivity;
import com.belrarel.app.tiXian.TiXianActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.belrarel.app.util.NotificationHelper;
import com.belrarel.app.util.RoundedCornersTransform;
import com.belrarel.app.util.TaobaoHelper;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.widget.ObservableScrollView;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.viewpagerindicator.CirclePageIndicator;
import com.weiliu.library.widget.ListPagerAdapter;
import com.weiliu.library.widget.RatioRelativeLayout;
import com.weiliu.belrarel.R;

import java.util.List;

public class MyFragment extends MainFragment {

    public static boolean autoRefresh = true;

    @ViewInject(R.id.title_name)
    TextView titleName;

    @ViewInject(R.id.scrollView)
    ObservableScrollView scrollView;

    @ViewInject(R.id.status_bar)
    View statusBar;

    @ViewInject(R.id.my_icon)
    ImageView icon;

    @ViewInject(R.id.my_name)
    TextView nameText;

    @ViewInject(R.id.my_no_vip)
    View noVipView;

    @ViewInject(R.id.my_totalIncome_layout)
    ViewGroup totalIncomeLayout;

    @ViewInject(R.id.my_signMoney_layout)
    ViewGroup signMoneyLayout;

    @ViewInject(R.id.my_order_layout)
    ViewGroup orderLayout;

    @ViewInject(R.id.my_anvite_layout)
    ViewGroup inviteLayout;

    @ViewInject(R.id.my_faquan_layout)
    ViewGroup faquanLayout;

    @ViewInject(R.id.my_zfb_layout)
    ViewGroup alipayLayout;

    @ViewInject(R.id.my_taobao_authorize)
    ViewGroup taobaoAuthorizeLayout;

    @ViewInject(R.id.my_taobao_is_bind)
    View taobaoIsBindView;

    @ViewInject(R.id.my_problem_layout)
    ViewGroup problemLayout;

    @ViewInject(R.id.my_feedback_layout)
    ViewGroup feedbackLayout;

    @ViewInject(R.id.contact_customer_service)
    ViewGroup customerServiceLayout;

    @ViewInject(R.id.setting)
    View settingView;

    @ViewInject(R.id.hint_open_notification)
    View hintOpenNotification;

    @ViewInject(R.id.btn_close)
    View closeButton;

    @ViewInject(R.id.open_notification)
    View openNotification;

    @ViewInject(R.id.fragment_my_titleMessageLayout)
    View titleMessageLayout;

    @ViewInject(R.id.fragment_my_titleMessageNumber)
    TextView titleMessageNumber;

    @ViewInject(R.id.statistics)
    ViewGroup statisticsLayout;

    @ViewInject(R.id.topLayout1)
    ViewGroup topLayout1;

    @ViewInject(R.id.topLayout2)
    ViewGroup topLayout2;

    /**
     * Starts as a fragment argument and is replaced by each non-null support response from
     * loadSupportInfo. The customer service tap does nothing while it is null.
     */
    @Argument
    private MeWxData supportWxData;

    /**
     * Starts as a fragment argument and is overwritten with HaveNewVersion on every showMyData
     * call, so the settings screen receives the latest value at the moment of the tap.
     */
    @Argument
    private int newVersion;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    /**
     * Called from onViewCreated after the superclass call. Only listeners and initial view state
     * are set here; data-driven content is filled in later by showMyData.
     */
    private void bindListeners() {
        titleName.setText("我的");
        // The view starts activated; showMyData later sets it to whether Identity equals 1.
        noVipView.setActivated(true);

        // Dismissing the notification hint restores the same colour updateStatusBar picks when no
        // hint is shown: dark grey for a logged-in VIP, the accent colour otherwise.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserStore.isLoggedIn() && UserStore.isVip()) {
                    statusBar.setBackgroundResource(R.color.c_222);
                } else {
                    statusBar.setBackgroundResource(R.color.colorAccent);
                }
                hintOpenNotification.setVisibility(View.GONE);
            }
        });


        openNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationHelper.openNotificationSettings(getActivity(), 0);
            }
        });


        // Rows wired with LoginRequiredClickListener put their action in onLoggedInClick, while
        // the share circle, problem and feedback rows use plain listeners.
        totalIncomeLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                DetailActivity.start(getActivity());
                Analytics.trackClick("MyClick", "我的收益");
            }
        });

        signMoneyLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                DetailActivity.start(getActivity(), DetailActivity.Tab.CheckInDetail);
                Analytics.trackClick("MyClick", "签到收益");
            }
        });

        orderLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                MyOrderActivity.start(getActivity());
                Analytics.trackClick("MyClick", "我的订单");
            }
        });

        inviteLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                MyInviteActivity.start(getActivity());
                Analytics.trackClick("MyClick", "我的邀请");
            }
        });

        faquanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareCircleActivity.start(getActivity());
                Analytics.trackClick("MyClick", "商品发圈");
            }
        });

        alipayLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                // Stored Alipay data can only be read from a MainActivity host; any other host
                // passes null to the bind screen.
                AlipayData alipayData = null;
                if (getActivity() instanceof MainActivity) {
                    alipayData = ((MainActivity) getActivity()).getAlipayData();
                }
                BindAlipayActivity.launchWithData(getActivity(), alipayData);
                Analytics.trackClick("MyClick", "我的支付宝");
            }
        });

        taobaoAuthorizeLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                // Opens the binding flow only when no account is bound yet, but the click is
                // tracked either way. refreshTaobaoBind updates the bound marker on the next
                // visible change.
                if (!TaobaoHelper.isTaobaoBound()) {
                    BindTaobaoActivity.start(view.getContext());
                }
                Analytics.trackClick("MyClick", "淘宝授权");
            }
        });

        problemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no init data has been stored, the tap does not navigate but is still tracked.
                InitData data = InitData.read();
                if (data != null) {
                    UrlRouter.route(getActivity(), data.HelpUrl);
                }
                Analytics.trackClick("MyClick", "常见问题");
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiHelper.openMarket("com.weiliu.belrarel", "");
                Analytics.trackClick("MyClick", "给好评");
            }
        });

        customerServiceLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                // Returning here happens before tracking, so taps made before any support data is
                // available are not counted.
                if (supportWxData == null) {
                    return;
                }
                // A HasWxFriend of 0 shows the no-friend dialog and also passes WxId to
                // UiHelper.openWithChannel. Any other value shows the add dialog with the nickname
                // instead.
                if (supportWxData.HasWxFriend == 0) {
                    NoAddWXDialogFragment.showDialog(null, MyFragment.this);
                    UiHelper.openWithChannel(supportWxData.WxId, GyqApplication.getInstance(), false);
                } else {
                    AddWXDialogFragment.showDialog(null, MyFragment.this, supportWxData.NickName);
                }
                Analytics.trackClick("MyClick", "在线客服");
            }
        });


        settingView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                SettingActivity.startWithVersion(view.getContext(), newVersion);
                Analytics.trackClick("MyClick", "设置");
            }
        });

        titleMessageLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                MessageActivity.start(getActivity());
                Analytics.trackClick("MyClick", "消息中心");
            }
        });

        nameText.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
            }
        });
        icon.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
            }
        });
        noVipView.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
            }
        });


        // Each scroll report passes only the vertical offset t to updateTitleAlpha; the horizontal
        // values are ignored.
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int old_l, int old_t) {
                updateTitleAlpha(t);
            }
        });


        // Starts the title fully transparent to match an unscrolled view.
        updateTitleAlpha(0);
    }


    /**
     * The bound state is read again on every visible change, so the marker reflects changes made
     * while the tab was hidden.
     */
    private void refreshTaobaoBind() {
        if (!TaobaoHelper.isTaobaoBound()) {
            taobaoIsBindView.setVisibility(View.GONE);
        } else {
            taobaoIsBindView.setVisibility(View.VISIBLE);
        }
    }

    // Fades the title in over the first 100px of scrolling.
    private void updateTitleAlpha(int y) {
        // Alpha is y divided by 100, clamped to 0..1. For example, y = 0 or a negative y gives 0,
        // y = 40 gives 0.4, and y = 250 gives 2.5, which is clamped to 1.
        float alpha = 0.0f;
        if (y > 0) {
            alpha = y / 100f;
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 1) {
                alpha = 1;
            }
        }
        titleName.setAlpha(alpha);
    }


    /**
     * Reloads on every change to visible and does nothing when the tab is hidden. A logged-out
     * user sees the setNoLoginData placeholder at once, while a logged-in user's page changes only
     * when the Me index response arrives.
     */
    @Override
    public void onVisibleChanged(boolean visiable) {
        super.onVisibleChanged(visiable);
        if (visiable) {
            updateStatusBar();
            if (UserStore.isLoggedIn()) {
                loadMyInfo();
                loadSupportInfo();
            } else {
                MyData data = new MyData();
                data.setNoLoginData();
                showMyData(data);
            }
            refreshTaobaoBind();
        }
    }

    /**
     * A logged-in user with notifications disabled gets the hint banner and the black1111111
     * background. Every other case hides the hint and uses dark grey for a logged-in VIP, or the
     * accent colour otherwise.
     */
    private void updateStatusBar() {
        if (UserStore.isLoggedIn() && !NotificationHelper.isNotificationEnabled(getActivity())) {
            hintOpenNotification.setVisibility(View.VISIBLE);
            statusBar.setBackgroundResource(R.color.black1111111);
        } else {
            if (UserStore.isLoggedIn() && UserStore.isVip()) {
                statusBar.setBackgroundResource(R.color.c_222);
            } else {
                statusBar.setBackgroundResource(R.color.colorAccent);
            }
            hintOpenNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Returns without a request while getPageLoader is null, so the page keeps whatever it last
     * showed.
     */
    private void loadMyInfo() {
        if (getPageLoader() == null) {
            return;
        }
        ApiRequest request = new ApiRequest("Me", "index");
        getPageLoader().startRequest(request, new ApiCallback<MyData>() {
            @Override
            public void onSuccess(MyData data, String userMsg) {
                // A null body leaves the page as last shown. Otherwise the identity is saved to
                // UserStore before the page is redrawn from the response.
                if (data == null) {
                    return;
                }
                UserStore.saveIdentity(data.Identity);
                showMyData(data);
            }
        });
    }

    /**
     * Uses the same loader guard as loadMyInfo. The response only replaces supportWxData and
     * redraws nothing, so a customer service tap uses whatever support data arrived last.
     */
    private void loadSupportInfo() {
        if (getPageLoader() == null) {
            return;
        }
        ApiRequest request = new ApiRequest("Me", "support");
        getPageLoader().startRequest(request, new ApiCallback<MeWxData>() {
            @Override
            public void onSuccess(MeWxData data, String userMsg) {
                if (data == null) {
                    return;
                }
                supportWxData = data;
            }
        });
    }

    private void showMyData(final MyData data) {
        // Called again here so the status bar matches the login state at the moment the data is
        // shown, including for the placeholder path.
        updateStatusBar();
        newVersion = data.HaveNewVersion;
        // An unread count of 0 hides the badge, 7 shows "7", and 100 or more shows the ellipsis
        // text instead of the number.
        if (data.NotReadCount == 0) {
            titleMessageNumber.setVisibility(View.GONE);
        } else {
            titleMessageNumber.setVisibility(View.VISIBLE);
        }
        titleMessageNumber.setText(data.NotReadCount > 99 ? "···" : String.valueOf(data.NotReadCount));
        GlideImageLoader.with(this)
                .load(data.Avatar)
                .apply(UiHelper.defaultRequestOptions()
                        .placeholder(R.drawable.leftbar_img_user))
                .into(icon);
        nameText.setText(data.NickName);
        titleName.setText(data.NickName);

        showMoneyInfo(data);
        showAds(data);
        noVipView.setActivated(data.Identity == 1);
    }


    private void showMoneyInfo(final MyData data) {
        // Previous children are cleared first because both layouts below are inflated into this
        // container with attach on. Without this, each visible change would stack another copy,
        // and the lookups below could bind to stale views.
        statisticsLayout.removeAllViews();

        // Identity 1 selects the no-VIP header and money layouts with accent colours; any other
        // value selects the VIP layouts with dark grey colours. Each pair of layouts must together
        // provide every id looked up below, or the later setText and setOnClickListener calls meet
        // a null view.
        if (data.Identity == 1) {
            getLayoutInflater().inflate(R.layout.fragment_my_no_vip_layout, statisticsLayout);
            getLayoutInflater().inflate(R.layout.fragment_my_money_info_no_vip, statisticsLayout);
            topLayout1.setBackgroundResource(R.color.colorAccent);
            titleName.setBackgroundResource(R.color.colorAccent);
            topLayout2.setBackground(getResources().getDrawable(R.drawable.gradual_ff7151_ff5348));
        } else {
            getLayoutInflater().inflate(R.layout.fragment_my_vip_layout, statisticsLayout);
            getLayoutInflater().inflate(R.layout.fragment_my_money_info_vip, statisticsLayout);
            topLayout1.setBackgroundResource(R.color.c_222);
            titleName.setBackgroundResource(R.color.c_222);
            topLayout2.setBackground(getResources().getDrawable(R.drawable.gradual_222222_333333));
        }

        TextView balanceNumber = statisticsLayout.findViewById(R.id.tv_my_money_info_balance_number);
        View withdraw = statisticsLayout.findViewById(R.id.tv_my_money_info_withdraw);
        TextView accumulative = statisticsLayout.findViewById(R.id.tv_my_money_info_accumulative);
        TextView toBeDecided = statisticsLayout.findViewById(R.id.tv_my_money_info_toBeDecided);
        TextView tribute = statisticsLayout.findViewById(R.id.tv_my_money_info_tribute);
        View title1 = statisticsLayout.findViewById(R.id.money_info_title1);
        View title2 = statisticsLayout.findViewById(R.id.money_info_title2);
        View title3 = statisticsLayout.findViewById(R.id.money_info_title3);
        View hint = statisticsLayout.findViewById(R.id.mine_hint);
        TextView hintText = statisticsLayout.findViewById(R.id.mine_hint_text);
        View topLayout = statisticsLayout.findViewById(R.id.top_layout);


        // A null or empty RemindText hides the hint. Otherwise the text is set and the hint is
        // shaken with UiHelper.shakeView.
        if (TextUtils.isEmpty(data.RemindText)) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.VISIBLE);
            hintText.setText(data.RemindText);
            UiHelper.shakeView(hint);
        }


        balanceNumber.setText(data.Balance);
        accumulative.setText(data.Rebate);
        toBeDecided.setText(data.UnConfirmMoney);
        tribute.setText(data.InviteMoney);

        // Both variants open the VIP screen; only the analytics label depends on identity. The
        // identity is read from the data captured when this layout was built, not from later
        // responses.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data.Identity==1){
                    Analytics.trackClick("MyClick", "立即开通VIP");
                }else{
                    Analytics.trackClick("MyClick", "VIP查看权益");
                }
                VipActivity.launch(getActivity());
            }
        });

        // Each money figure and its title form a pair with the same destination and label: the
        // rebate total opens the income tab, the pending money opens the payment order tab, and
        // the invite money opens the invite screen.
        title1.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                DetailActivity.start(getActivity(), DetailActivity.Tab.income);
                Analytics.trackClick("MyClick", "累计返利");
            }
        });

        accumulative.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                DetailActivity.start(getActivity(), DetailActivity.Tab.income);
                Analytics.trackClick("MyClick", "累计返利");
            }
        });


        title2.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                MyOrderActivity.start(getActivity(), MyOrderActivity.Tab.payment);
                Analytics.trackClick("MyClick", "待入账");
            }
        });

        toBeDecided.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                MyOrderActivity.start(getActivity(), MyOrderActivity.Tab.payment);
                Analytics.trackClick("MyClick", "待入账");
            }
        });

        title3.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                MyInviteActivity.start(getActivity());
                Analytics.trackClick("MyClick", "好友提成");
            }
        });

        tribute.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                MyInviteActivity.start(getActivity());
                Analytics.trackClick("MyClick", "好友提成");
            }
        });


        withdraw.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                Analytics.trackClick("MyClick", "余额");
                TiXianActivity.start(getActivity());
            }
        });
    }


    /**
     * Banner views are injected like the other fields and are used only by showAds.
     */
    @ViewInject(R.id.view_pager_layout)
    private RatioRelativeLayout adBannerLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager adViewPager;
    @ViewInject(R.id.indcator)
    private CirclePageIndicator adIndicator;

    /**
     * A null AdList hides the banner. An empty list is made visible here and hidden again by the
     * last line, so only a list with items leaves the banner shown.
     */
    private void showAds(MyData data) {
        List<AdData> ads = data.AdList;
        if (ads == null) {
            adBannerLayout.setVisibility(View.GONE);
            return;
        }
        adBannerLayout.setVisibility(View.VISIBLE);

        // A fresh adapter is built on each call, so every refresh rebuilds the pages from the
        // latest list.
        ListPagerAdapter<AdData> adViewPagerAdapter = new ListPagerAdapter<AdData>(data.AdList) {
            @Override
            protected View onCreateItemView(LayoutInflater layoutInflater, ViewGroup container, final AdData ad, final int position) {
                ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.ad_image_item, container, false);
                GlideImageLoader.with(MyFragment.this)
                        .load(ad.Img)
                        .apply(UiHelper.defaultRequestOptions()
                                .transform(new RoundedCornersTransform(5, 15))
                                .placeholder(R.drawable.placeholder))
                        .into(imageView);

                imageView.setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onLoggedInClick(View view) {
                        UrlRouter.route(view.getContext(), ad.Url);
                        // position is zero-based, so the first banner is reported with suffix 1,
                        // the second with 2, and so on.
                        Analytics.trackClick("MyClick", "banner广告" + (position + 1));
                    }
                });
                return imageView;
            }
        };
        adViewPager.setAdapter(adViewPagerAdapter);
        adIndicator.setViewPager(adViewPager);
        // The indicator dots appear only with two or more ads; a single ad shows no indicator.
        adIndicator.setVisibility(data.AdList.size() > 1 ? View.VISIBLE : View.GONE);
        adBannerLayout.setRatio(0.218f);
        adBannerLayout.setVisibility(data.AdList.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
