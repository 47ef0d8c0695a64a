/*
 * Task-centre screen: a money header, three daily share cards, an ad banner, grouped task rows and
 * a paged list of recommended goods. When the screen becomes visible, or on swipe-to-refresh,
 * refreshTaskState runs. If the static checkedIn flag is false it first calls Task/checkIn;
 * otherwise it goes straight to Task/index. A successful check-in shows a dialog and loads the
 * index, and a failed one also loads the index. Each index result, cached or from the network, is
 * copied into taskData and into the static item188List, shareData and checkedIn, then bindTaskData
 * redraws the header views. Recommendations come from CommodityAdapter over Task/recommend; its
 * parseList records the latest page in commodityList, and a successful index load checks that list
 * to decide whether to reload it.
 */
package com.belrarel.app.main.taskCentre;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.AdData;
import com.belrarel.app.data.CheckInData;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.data.Item188ListData;
import com.belrarel.app.data.TaskCentreData;
import com.belrarel.app.data.TaskListChildData;
import com.belrarel.app.data.TaskListData;
import com.belrarel.app.dialog.InviteFriendDialogFragment;
import com.belrarel.app.dialog.QianDaoDialogFragment;
import com.belrarel.app.dialog.QianDaoGoodsDialogFragment;
import com.belrarel.app.main.MainFragment;
import com.belrarel.app.share.ShareData;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.GyqGridLayoutHelp;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.belrarel.app.util.RoundedCornersTransform;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.library.viewpagerindicator.CirclePageIndicator;
import com.weiliu.library.widget.FixedNestedScrollView;
import com.weiliu.library.widget.ListPagerAdapter;
import com.weiliu.library.widget.RatioRelativeLayout;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

public class TaskCentreFragment extends MainFragment {
    /**
     * Static, so it is shared by every instance for the life of the process and starts false,
     * which makes the first refresh try a check-in. It becomes true on check-in success and is
     * then overwritten by IsCheckIn from each index response, cached or live.
     */
    private static boolean checkedIn;
    /**
     * Replaced by each index response; the click listeners check it for null because nothing may
     * have been loaded yet when they fire.
     */
    @Argument
    private TaskCentreData taskData;
    @ViewInject(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshMoreLayout;

    @ViewInject(R.id.view_pager_layout)
    private RatioRelativeLayout viewPagerLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    private ListPagerAdapter<AdData> adPagerAdapter;
    @ViewInject(R.id.indcator)
    private CirclePageIndicator pageIndicator;
    @ViewInject(R.id.title_name)
    TextView titleName;
    @ViewInject(R.id.header_scroll_view)
    FixedNestedScrollView headerScrollView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.qiandao_rule)
    View qiandaoRule;
    @ViewInject(R.id.task_money)
    TextView taskMoney;
    @ViewInject(R.id.add_money)
    TextView addMoney;
    @ViewInject(R.id.add_money_toast)
    TextView addMoneyToast;
    @ViewInject(R.id.task_money_hint)
    TextView taskMoneyHint;
    @ViewInject(R.id.task_money_jiantou)
    View taskMoneyArrow;
    @ViewInject(R.id.task_login)
    View taskLogin;
    @ViewInject(R.id.task_login_hint_img)
    View taskLoginHintImg;
    @ViewInject(R.id.task_layout)
    ViewGroup taskLayout;
    @ViewInject(R.id.share_image1)
    ImageView shareImage1;
    @ViewInject(R.id.share_image2)
    ImageView shareImage2;
    @ViewInject(R.id.share_image3)
    ImageView shareImage3;
    @ViewInject(R.id.share_steps_1)
    ImageView shareSteps1;
    @ViewInject(R.id.share_steps_2)
    ImageView shareSteps2;
    @ViewInject(R.id.share_title1)
    TextView shareTitle1;
    @ViewInject(R.id.share_title2)
    TextView shareTitle2;
    @ViewInject(R.id.share_title3)
    TextView shareTitle3;
    @ViewInject(R.id.share_btn_name)
    Button shareBtn;
    @ViewInject(R.id.invite_query)
    View inviteQuery;

    private GyqGridLayoutHelp gridLayoutHelp;
    private List<CommodityListData> commodityList;
    /**
     * Static list set from every index response, cached or live; nothing in this class reads it.
     */
    public static List<Item188ListData> item188List;
    /** The daily share of the latest index response; the check-in dialog shares it. */
    public static ShareData shareData;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_task_centre, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecommend();
        bindListeners();
    }

    /**
     * Must run after the views are injected, since it drives refreshMoreLayout. It turns the
     * refresh indicator off, then binds a recommendation adapter to the page loader with
     * Task/recommend as its base request.
     */
    public void setupRecommend() {
        refreshMoreLayout.setRefreshing(false);

		/* 加载推荐的商品，Task/recommend */
        ApiRequest api = new ApiRequest("Task", "recommend");
        commodityAdapter = new CommodityAdapter(getPageLoader(), api);
        refreshMoreLayout.setAdapter(commodityAdapter);
        // Kept in a field so onDestroy can detach it.
        gridLayoutHelp = new GyqGridLayoutHelp(refreshMoreLayout, true);
    }

    /* 签到 */
    public void requestCheckIn() {
        // Check-in request: success shows the reward dialog, a cached result is ignored, and
        // failure falls back to loading the index.
        ApiRequest request = new ApiRequest("Task", "checkIn");
        getPageLoader().startRequest(request, new ApiCallback<CheckInData>() {
            @Override
            public void onSuccess(CheckInData result, String msg) {
                if (result != null) {
                    // Set before the dialog so later refreshes skip the check-in and go straight
                    // to the index. A null result does nothing at all.
                    TaskCentreFragment.checkedIn = true;
                    showCheckInDialog(result);
                }
            }

            // A cached check-in is ignored, so the dialog appears only for a live success.
            @Override
            public void onCache(CheckInData result) {

            }

            // The screen still fills when the check-in fails, and the IsCheckIn value of that
            // index response then updates checkedIn.
            @Override
            public void onFailure(CheckInData result, int status, int code, String msg, Throwable e) {
                /* 获取index taskdata */
                loadTaskIndex();
            }
        });
    }

    /* 展示分享金额 */
    public void showShareReward(String shareMoney) {
        //分享成功更新任务
        refreshTaskState();

        // The task state is refreshed before the empty check, so any non-empty or empty amount
        // triggers a reload. Only a non-empty amount is shown: "0.5" gives the label "+0.5元" and
        // the toast "分享成功\n获得0.5元", and both fade out via UiHelper with 2000 as the argument.
        if (!TextUtils.isEmpty(shareMoney)) {
            addMoney.setText("+" + shareMoney + "元");
            addMoneyToast.setText("分享成功\n获得" + shareMoney + "元");

            UiHelper.fadeOutAndHide(addMoney, 2000);
            UiHelper.fadeOutAndHide(addMoneyToast, 2000);
        }
    }

    /* 展示签到成功对话框 */
    private void showCheckInDialog(CheckInData data) {
        // Reloads the index first so the header picks up the money from the check-in.
        // FreeBuyStatus picks the goods-style dialog over the plain one, and both receive this
        // fragment and the check-in data.
        loadTaskIndex();

        if (data.FreeBuyStatus) {
            QianDaoGoodsDialogFragment.show(null, this, data);
        } else {
            QianDaoDialogFragment.show(null, this, data);
        }
    }

    /* 未签到时先签到，否则直接加载任务数据 */
    public void refreshTaskState() {
        // Only path that chooses between check-in and index loading; visibility changes,
        // swipe-to-refresh and share rewards all come through here.
        if (checkedIn) {
            loadTaskIndex();
        } else {
            requestCheckIn();
        }
    }

    /* 获取index taskdata */
    private void loadTaskIndex() {
        ApiRequest request = new ApiRequest("Task", "index");
        // Both onCache and onSuccess copy the result in. Only onSuccess stops the swipe spinner
        // and may reload recommendations.
        getPageLoader().startRequest(request, new ApiCallback<TaskCentreData>() {
            @Override
            public void onCache(TaskCentreData result) {
                // A cached result updates the same fields as a live one, including checkedIn, but
                // leaves the swipe spinner and the recommendations alone.
                if (result != null) {
                    taskData = result;
                    item188List = result.Item188List;
                    shareData = result.ShareData;
                    checkedIn = result.IsCheckIn; //已签到状态
                    bindTaskData();
                }
            }

            @Override
            public void onSuccess(TaskCentreData result, String msg) {
                if (result != null) { // 推荐商品列表为空时重新加载推荐商品
                    // The spinner stops only for a live, non-null result or on failure, never for
                    // a cached one.
                    swipeRefreshLayout.setRefreshing(false);
                    taskData = result;
                    item188List = result.Item188List;
                    shareData = result.ShareData;
                    checkedIn = result.IsCheckIn;
                    // Reloads recommendations only while parseList has not stored a non-empty
                    // list.
                    if (CollectionUtils.isEmpty(commodityList))
                        refreshMoreLayout.refresh();
                    // Drawn last, after every field is updated, so the views read the new data.
                    bindTaskData();
                }
            }

            @Override
            public void onFailure(TaskCentreData result, int status, int code, String msg, Throwable e) {
                // Keeps the ApiCallback base handling, then stops the spinner so a failed
                // pull-to-refresh does not spin forever.
                super.onFailure(result, status, code, msg, e);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void bindTaskData() {
        // Expects DayShareList to hold at least three entries, because indices 0 to 2 are read
        // directly. Images use the square placeholder until loaded.
        if (taskData == null)
            return;

        taskMoney.setText(taskData.Money);
        GlideImageLoader.with(this).load(taskData.DayShareList.get(0).Image).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(shareImage1);
        GlideImageLoader.with(this).load(taskData.DayShareList.get(1).Image).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(shareImage2);
        GlideImageLoader.with(this).load(taskData.DayShareList.get(2).Image).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(shareImage3);
        shareTitle1.setText(taskData.DayShareList.get(0).Title);
        shareTitle2.setText(taskData.DayShareList.get(1).Title);
        shareTitle3.setText(taskData.DayShareList.get(2).Title);
        // Only the first two share entries drive the step markers; a true Status activates them.
        shareSteps1.setActivated(taskData.DayShareList.get(0).Status);
        shareSteps2.setActivated(taskData.DayShareList.get(1).Status);
        shareBtn.setText(taskData.ShareBtnText);

		/* 展示广告 */
        bindAdBanner(taskData);

		/* 任务列表 */
        bindTaskList();
    }

    /* 任务列表 */
    private void bindTaskList() {
        // Clears the old rows so that rebinding, which happens on every cached and live index
        // result, rebuilds the list instead of appending duplicates.
        taskLayout.removeAllViews();

        // Adds one row per non-null child of each group. For a group of three children, only the
        // row at i == 0 shows the group title and partition. If the first child is null it is
        // skipped, and that group shows no header at all, because the header is tied to index 0,
        // not to the first drawn row.
        for (TaskListData taskListData : taskData.TaskList) {
            for (int i = 0; i < taskListData.List.size(); i++) {
                final TaskListChildData taskListChildData = taskListData.List.get(i);
                if (taskListChildData == null) {
                    continue;
                }
                // Inflated without a parent, then added; layout params from the XML root are
                // therefore not applied.
                View view = View.inflate(getActivity(), R.layout.activity_task_centre_item, null);
                taskLayout.addView(view);

                View itemTitleLayout = view.findViewById(R.id.item_title_layout);
                View partition = view.findViewById(R.id.partition);
                TextView itemTitle = view.findViewById(R.id.item_title);
                ImageView childImg = view.findViewById(R.id.item_child_image);
                TextView childTitle = view.findViewById(R.id.item_child_title);
                TextView childTip = view.findViewById(R.id.item_child_tip);
                View childIcon = view.findViewById(R.id.item_child_icon);
                TextView childDesc = view.findViewById(R.id.item_child_desc);
                View childBtn = view.findViewById(R.id.item_child_btn);
                TextView itemChildBtnTextImage = view.findViewById(R.id.item_child_btn_text_image);
                TextView childBtnText = view.findViewById(R.id.item_child_btn_text);


                if (i == 0) {
                    itemTitleLayout.setVisibility(View.VISIBLE);
                    partition.setVisibility(View.VISIBLE);
                    itemTitle.setText(taskListData.Title);
                } else {
                    itemTitleLayout.setVisibility(View.GONE);
                    partition.setVisibility(View.GONE);
                }

                GlideImageLoader.with(this).load(taskListChildData.Image).apply(
                        UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(childImg);
                childTitle.setText(taskListChildData.Title);
                childTip.setText(taskListChildData.Tip);
                childDesc.setText(taskListChildData.Desc);
                // Status 2 marks the button activated, and the click handler below ignores such
                // rows.
                childBtn.setActivated(taskListChildData.Status == 2);
                childBtnText.setText(taskListChildData.BtnText);
                itemChildBtnTextImage.setText(taskListChildData.BtnText);
                // Both text views receive BtnText; a non-empty BtnIcon only decides which of the
                // two is visible.
                if (!TextUtils.isEmpty(taskListChildData.BtnIcon)) {
                    itemChildBtnTextImage.setVisibility(View.VISIBLE);
                    childBtnText.setVisibility(View.GONE);
                } else {
                    itemChildBtnTextImage.setVisibility(View.GONE);
                    childBtnText.setVisibility(View.VISIBLE);
                }

                // Icon only toggles the visibility of a fixed view; its value is not loaded into
                // it.
                if (!TextUtils.isEmpty(taskListChildData.Icon)) {
                    childIcon.setVisibility(View.VISIBLE);
                } else {
                    childIcon.setVisibility(View.GONE);
                }

                // The listener captures the final child of this iteration, so each row routes to
                // its own Url.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (taskListChildData.Status == 2) {
                            return;
                        }
                        // The analytics label is the row title passed through
                        // Analytics.stripPageSuffix.
                        Analytics.trackClick("TaskCenter", Analytics.stripPageSuffix(taskListChildData.Title));
                        UrlRouter.route(getActivity(), taskListChildData.Url);
                    }
                });
            }
        }
    }

    /**
     * 广告
     */
    private void bindAdBanner(TaskCentreData data) {
        // A null list hides the banner. A non-null list gets a new adapter on every bind, and its
        // size then decides the final visibility further down.
        if (data.AdList == null) {
            viewPagerLayout.setVisibility(View.GONE);
            return;
        }

        viewPagerLayout.setVisibility(View.VISIBLE);

        adPagerAdapter = new ListPagerAdapter<AdData>(data.AdList) {
            @Override
            protected View onCreateItemView(LayoutInflater inflater, ViewGroup container, final AdData item, final int position) {

                // Each page is a fresh ImageView loaded with rounded corners and a placeholder.
                ImageView imageView = (ImageView) inflater.inflate(R.layout.ad_image_item, container, false);

                GlideImageLoader.with(TaskCentreFragment.this).load(item.Img).apply(
                        UiHelper.defaultRequestOptions()
                                .transform(new RoundedCornersTransform(5, 15)).placeholder(R.drawable.placeholder)
                ).into(imageView);
                // Clicks go through LoginRequiredClickListener and reach onLoggedInClick, which
                // routes to the ad Url and tracks the 1-based slot; position 0 is tracked as
                // "广告1".
                imageView.setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onLoggedInClick(View v) {
                        UrlRouter.route(v.getContext(), item.Url);
                        Analytics.trackClick("TaskCenter", "广告" + (position + 1));
                    }
                });
                return imageView;
            }
        };
        viewPager.setAdapter(adPagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // The indicator shows only with more than one ad. One ad leaves the banner visible with no
        // dots, and an empty list hides the whole banner on the next lines.
        pageIndicator.setVisibility(data.AdList.size() > 1 ? View.VISIBLE : View.GONE);

        viewPagerLayout.setRatio(0.218f);
        viewPagerLayout.setVisibility(data.AdList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Each time the screen is shown, the login UI is reset, the task state is refreshed, and
        // the task_center_hint preference is stored as true.
        if (visible) {
            updateLoginState();
            refreshTaskState();
            SharedPrefs.getInstance().put("task_center_hint", true);
        }
    }

    /**
     * 根据UserStore缓存，变更登录 UI
     */
    private void updateLoginState() {
        // Reads the login state from UserStore. Logged-in users see the money and its hint, and
        // others see the login entry and its hint image. The reward labels are hidden in both
        // cases, so an old "+x元" never reappears.
        boolean isLoggedIn = UserStore.isLoggedIn();
        taskMoney.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        taskMoneyHint.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        taskLogin.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        taskLoginHintImg.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        addMoney.setVisibility(View.GONE);
        addMoneyToast.setVisibility(View.GONE);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {

        // Opens login directly, without a login check, since this view is shown only when logged
        // out.
        taskLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(getActivity());
            }
        });

        // Needs a logged-in user and loaded taskData. The invite dialog replaces sharing when
        // FirstOrderDialogStatus is set and UiHelper.consumeFirstRun returns false for its key.
        // Sharing casts the host activity to RootActivity, so this only works inside one.
        shareBtn.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {

                if (taskData == null)
                    return;

                Analytics.trackClick("TaskCenter", "分享按钮");

                // 首单弹窗标识开启时优先展示邀请好友弹窗
                if (taskData.FirstOrderDialogStatus && !UiHelper.consumeFirstRun("showInviteFriendDialogFragment")) {
                    InviteFriendDialogFragment.showDialog(null, TaskCentreFragment.this, taskData);
                } else {
                    // 调用分享
                    taskData.ShareData.share((RootActivity) getActivity());
                }
            }
        });

        // The scale animation starts once, when listeners are bound, not on each visibility
        // change.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);
        shareBtn.startAnimation(animation);

        // Needs login and loaded taskData, then always opens the invite dialog with the current
        // task data.
        inviteQuery.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                if (taskData == null)
                    return;
                // 邀请查询点击
                InviteFriendDialogFragment.showDialog(null, TaskCentreFragment.this, taskData);
            }
        });

        // The money text and its arrow both route to MoneyUrl, and neither needs a login check
        // because they are shown only when logged in.
        taskMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (taskData == null)
                    return;
                // 账户零钱点击
                UrlRouter.route(getActivity(), taskData.MoneyUrl);
            }
        });

        taskMoneyArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskData == null)
                    return;
                // 账户零钱点击
                UrlRouter.route(getActivity(), taskData.MoneyUrl);
            }
        });

        // Opens the check-in rule page from taskData; does nothing before the first index load.
        qiandaoRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskData == null)
                    return;
                // 签到规则点击
                UrlRouter.route(getActivity(), taskData.CheckInRuleUrl);
            }
        });

        // A pull goes through refreshTaskState; the spinner is stopped later by the index
        // onSuccess or onFailure.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTaskState();
            }
        });

        // Starts the title fully transparent before any scroll event arrives.
        updateTitleAlpha(0);
        headerScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleAlpha(scrollY);
            }
        });

    }

    private void updateTitleAlpha(int scrollY) {
        // Ignores the first 50 px of scroll, then fades the title in over the next 500. For
        // example, scrollY 30 gives alpha 0, 300 gives 250/500 = 0.5, and 700 or more gives 1.
        float position = Math.min(500, Math.max(0, scrollY - 50));
        float rate = position / 500;
        titleName.setAlpha(rate);
    }

    /**
     * Left empty: this screen refreshes through onVisibleChanged and swipe-to-refresh instead.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void onUserInfoChanged() {
        // Reloads the recommendations, since their item layout depends on UserStore.isVip.
        super.onUserInfoChanged();
        refreshMoreLayout.refresh();
    }

    @Override
    public void onDestroy() {
        // Detaches the grid helper created in setupRecommend; the null check covers a destroy that
        // happens before the view was set up.
        super.onDestroy();
        if (gridLayoutHelp != null)
            gridLayoutHelp.detach();
    }

    /**
     * 推荐商品
     */
    CommodityAdapter commodityAdapter;

    /**
     * Paged adapter for recommended goods. Its view type depends on VIP status, and each parsed
     * page updates the stored identity and the fragment's commodityList.
     */
    private class CommodityAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        private CommodityAdapter(PageLoader pageLoader, HttpRequest baseRequest) {
            super(pageLoader, baseRequest);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            // Adds a horizontal divider with the line_horizontal_eee drawable each time the
            // adapter attaches.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData commodityData) {
            // Side effects run before returning: the identity is saved, and commodityList keeps
            // only this latest page, which the index onSuccess checks for emptiness.
            UserStore.saveIdentity(commodityData.Identity);
            commodityList = commodityData.List;
            return commodityData.List;
        }

        @Override
        protected int getDataItemViewType(int position) {
            // Evaluated per position at creation time. VIP users get type 2, everyone else type 1,
            // so a change in VIP status shows only after the list reloads.
            if (UserStore.isVip()){
                return 2;
            }else {
                return 1;
            }
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

            CommodityHolder commodityHolder = null;
            // Type 1 uses the non-VIP layout, and any other type uses the VIP one. Both are
            // wrapped in the same CommodityHolder.
            if (viewType == 1){
                commodityHolder =   new CommodityHolder(getLayoutInflater().inflate(R.layout.common_commodity_no_vip, parent, false));
            }else {
                commodityHolder =   new CommodityHolder(getLayoutInflater().inflate(R.layout.common_commodity_vip, parent, false));
            }
            return commodityHolder;
        }

        @Override
        protected void onBindItemViewHolder(final ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {

            final CommodityHolder vh = (CommodityHolder) holder;
            // Shared fields are bound through UiHelper, then the cover image is loaded with
            // rounded corners and a square placeholder.
            final CommodityListData item = getItem(position);
            UiHelper.bindCommodity(vh, item);
            GlideImageLoader.with(TaskCentreFragment.this).load(item.PicUrl).apply(
                    UiHelper.defaultRequestOptions()
                            .transform(new RoundedCornersTransform(5, 3))
                            .placeholder(R.drawable.placeholder_square)
            ).into(vh.coverImage);
            // Each click tracks "点击推荐商品" and routes to the item's own Url.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("TaskCenter", "点击推荐商品");
                    UrlRouter.route(getActivity(), item.Url);
                }
            });
        }
    }
}
