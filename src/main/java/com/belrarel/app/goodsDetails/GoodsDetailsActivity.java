/*
 * Shows one product's detail screen. onCreate reads the id and extra values from the intent, and
 * loadDetail sends a Goods/detail request with them. A successful response is stored in goodsData
 * and drawn by bindGoodsView: it builds the image and video pager, then inflates a top info block
 * and a bottom action bar chosen by goodsData.Type. A code 204 failure shows the gone layout
 * instead. Below the content, RecommendAdapter pages recommended items into a RefreshMoreLayout,
 * and each of its requests carries the current title and id. The videoPlayer and
 * isVideoPageSelected fields are shared by the pager adapter, the page-change listener and the
 * lifecycle callbacks, and are filled in only once the pager has built a video page.
 */
package com.belrarel.app.goodsDetails;

import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.data.GoodsDetailsData;
import com.belrarel.app.main.vip.VipActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.GyqGridLayoutHelp;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.belrarel.app.util.RoundedCornersTransform;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.widget.MyHttpLoadLayout;
import com.belrarel.app.xsqg.XsqgListFragment;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.media.VideoPlayer;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.library.util.NetworkUtils;
import com.weiliu.library.widget.FixedNestedScrollView;
import com.weiliu.library.widget.ListPagerAdapter;
import com.weiliu.library.widget.RatioRelativeLayout;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsActivity extends GyqActivity {
    /**
     * Holds the latest successful detail response and is null until the first onSuccess.
     * bindGoodsView and the recommendation request parameters both read it.
     */
    @Argument
    private GoodsDetailsData goodsData;

    /**
     * Overwritten by RecommendAdapter.parseList with each page's list, not added to. loadDetail
     * and showGoodsGone check it for emptiness before calling setNoMoreData on the refresh layout.
     */
    @Argument
    private List<CommodityListData> recommendList;

    /**
     * Created in initViews. prepareParams reaches its parameter map through this field rather than
     * through the adapter's own reference.
     */
    RecommendAdapter recommendAdapter;

    /**
     * Filled from the intent key "id" in onCreate. It is sent as Id in the detail request, and in
     * recommendation requests when it is non-empty.
     */
    @Argument
    private String goodsId;
    /**
     * Filled from the intent key "extra" and sent only as the Extra parameter of the detail
     * request.
     */
    @Argument
    private String extraParam;
    /**
     * Set by showGoodsGone. Once it is true, updateTitleAlpha returns early, so scrolling can no
     * longer lower the white title bar from the alpha of 1 that showGoodsGone set.
     */
    @Argument
    private boolean goodsGone;

    /**
     * Assigned when the pager adapter builds a type 2 page. It stays null when there is no video,
     * so every use below is guarded by isVideoPageSelected, by a video-first pager, or by a null
     * check.
     */
    private VideoPlayer videoPlayer;
    /**
     * True while the video page is the current pager page. It is set by the first automatic play
     * or by selecting page 0 when that page holds the video, and it decides whether onResume and
     * onPause drive the player.
     */
    private boolean isVideoPageSelected;

    /**
     * Its vertical scroll offset drives the white title bar's alpha. The trailing pager page also
     * scrolls it down to the shop section.
     */
    @ViewInject(R.id.header_scroll_view)
    FixedNestedScrollView scrollView;
    @ViewInject(R.id.goods_layout)
    View contentLayout;
    /**
     * Shown by showGoodsGone in place of contentLayout, and hidden again by bindGoodsView.
     */
    @ViewInject(R.id.goods_be_gone_layout)
    View goodsGoneLayout;
    @ViewInject(R.id.loadLayout)
    MyHttpLoadLayout loadLayout;

    /**
     * Emptied and refilled by whichever bindTop method the goods type selects, so views found
     * inside it belong only to the current binding.
     */
    @ViewInject(R.id.goods_details)
    ViewGroup topInfoContainer;

    /**
     * Its top edge, less 50 dp, is the scroll target used when the user swipes onto the trailing
     * pager page.
     */
    @ViewInject(R.id.shop_container_layout)
    View shopContainer;
    @ViewInject(R.id.Shop_layout)
    View shopLayout;
    @ViewInject(R.id.ShopType)
    ImageView shopTypeIcon;
    @ViewInject(R.id.ShopTitle)
    TextView shopTitleView;
    @ViewInject(R.id.ShopDsr)
    TextView shopDsrView;

    @ViewInject(R.id.details_title)
    TextView imagesTitle;
    @ViewInject(R.id.details_image)
    ViewGroup imagesContainer;
    @ViewInject(R.id.details_line)
    View imagesDivider;

    /**
     * Emptied and refilled by the bindBottom methods. The cashback and group variants set their
     * click listener on this container itself, not on a child view.
     */
    @ViewInject(R.id.goods_details_bottom)
    ViewGroup bottomContainer;

    /**
     * Hidden whenever the goods are bound or marked gone. The seckill click handlers reuse this
     * activity-level view to show a subscription message, which then fades out after 2000 ms.
     */
    @ViewInject(R.id.hint)
    TextView hintView;

    @ViewInject(R.id.webview_title_bar_back)
    View titleBarBack;
    /**
     * Its alpha runs from 0 to 1 as the content scrolls, so the white bar fades in over the first
     * 50 dp of scroll.
     */
    @ViewInject(R.id.webview_title_bar_white)
    View titleBarWhite;
    @ViewInject(R.id.webview_title_bar_white_back)
    View titleBarWhiteBack;

    /**
     * Hosts the recommendation list. bindGoodsView gives it a 50 dp bottom padding after each
     * successful load.
     */
    @ViewInject(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshLayout;
    /**
     * Created in initViews and detached in onDestroy.
     */
    private GyqGridLayoutHelp gridLayoutHelp;

    @ViewInject(R.id.view_pager_layout)
    private RatioRelativeLayout viewPagerLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    /**
     * Shows "current/total", where total leaves out the trailing type 3 page.
     */
    @ViewInject(R.id.viewpager_index)
    private TextView pageIndexView;
    private ListPagerAdapter<PagerItem> pagerAdapter;
    /**
     * Rebuilt by setupImagePager on each successful load. When built, it holds the image and video
     * pages followed by exactly one trailing type 3 page.
     */
    private List<PagerItem> pagerItems = new ArrayList<>();
    /**
     * 判断视频是否首次自动播放
     */
    @Argument
    private boolean firstAutoPlay = true;

    /**
     * Packs the id and extra into a Bundle under the keys "id" and "extra", which are the same
     * keys onCreate reads back from the intent.
     */
    public static void start(Context context, String id, String extra) {
        Bundle extras = new Bundle();
        extras.putString("id", id);
        extras.putString("extra", extra);
        ActivityLauncher.start(context, GoodsDetailsActivity.class, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        // Both values are read before any request is sent, because loadDetail and
        // RecommendAdapter.prepareParams send them.
        goodsId = getIntent().getStringExtra("id");
        extraParam = getIntent().getStringExtra("extra");
        initViews();
        initListeners();
        // Views and listeners are set up first, because the response callbacks bind directly into
        // the injected views. Passing loadLayout lets a failure switch it to the empty or error
        // state.
        loadDetail(loadLayout);
    }

    private void initViews() {
        // The Goods/guess request is the base request for recommendation pages. prepareParams adds
        // Title and Id to it before each page is fetched.
        recommendAdapter = new RecommendAdapter(getPageLoader(),
                new ApiRequest("Goods", "guess"));
        refreshLayout.setAdapter(recommendAdapter);
        gridLayoutHelp = new GyqGridLayoutHelp(refreshLayout, true);
    }

    private void initListeners() {
        // Both back buttons, the plain one and the one on the white title bar, close the activity
        // with the same listener.
        View.OnClickListener finishClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.this.finish();
            }
        };
        titleBarBack.setOnClickListener(finishClickListener);
        titleBarWhiteBack.setOnClickListener(finishClickListener);
        // Starts with the white bar fully transparent, matching a scroll offset of 0.
        updateTitleAlpha(0);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleAlpha(scrollY);
            }
        });

        // Tapping the failed view repeats the detail request with the same load layout, so a
        // second failure shows the error state again.
        loadLayout.setFailedViewCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail(loadLayout);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes only if the video page was current when the activity paused, so
        // returning to an image page does not restart the video.
        if (isVideoPageSelected) {
            videoPlayer.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isVideoPageSelected) {
            videoPlayer.pause();
        }
    }

    /**
     * Converts the pixel scroll offset to dp and divides it by 50 to get the alpha. For example, a
     * scroll of 25 dp gives 0.5, and anything from 50 dp up is clamped to 1. A zero or negative
     * offset leaves alpha at 0.
     */
    private void updateTitleAlpha(int position) {
        if (goodsGone) {
            return;
        }
        int positionDp = DensityUtils.pxToDp(this, position);
        float alpha = 0;
        if (positionDp > 0) {
            alpha = positionDp / 50f;
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 1) {
                alpha = 1;
            }
        }
        titleBarWhite.setAlpha(alpha);
    }

    /**
     * Sends the detail request. The layout argument may be null: the subscribe callbacks pass null
     * to refresh the data without switching the load layout to its empty or error state.
     */
    private void loadDetail(final MyHttpLoadLayout loadLayout) {
        ApiRequest request = new ApiRequest("Goods", "detail");
        request.getParams().put("Id", goodsId);
        request.getParams().put("Extra", extraParam);
        getPageLoader().startRequest(request, new ApiCallback<GoodsDetailsData>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(GoodsDetailsData data, String message) {
                // A null payload on success changes nothing on screen. Otherwise the response
                // replaces goodsData and the whole view is bound again, which also rebuilds the
                // pager adapter.
                if (data != null) {
                    goodsData = data;
                    // The identity from each detail response is saved, just as parseList does for
                    // recommendation responses.
                    UserStore.saveIdentity(data.Identity);
                    // If no recommendation items have been stored yet, or the last page was empty,
                    // the refresh layout is told there is nothing more to load.
                    if (CollectionUtils.isEmpty(recommendList)) {
                        refreshLayout.setNoMoreData();
                    }
                    bindGoodsView();
                }
            }

            @Override
            public void onFailure(GoodsDetailsData data, int httpStatus, int code, String errorMessage, Throwable throwable) {
                // Code 204 is handled as the goods being gone: the load layout shows its empty
                // state and the gone layout is revealed. Every other failure goes through the base
                // handling first, and then the load layout shows its error state.
                if (204 == code) {
                    if (loadLayout != null) {
                        loadLayout.showEmpty();
                    }
                    showGoodsGone();
                } else {
                    super.onFailure(data, httpStatus, code, errorMessage, throwable);
                    if (loadLayout != null) {
                        loadLayout.showError();
                    }
                }
            }
        });
    }

    /**
     * Replaces the content with the gone layout. The flag is set before the alpha is forced to 1,
     * so later scroll events cannot fade the white bar again.
     */
    public void showGoodsGone() {
        hintView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        goodsGoneLayout.setVisibility(View.VISIBLE);

        goodsGone = true;
        titleBarWhite.setAlpha(1);
        if (CollectionUtils.isEmpty(recommendList)) {
            refreshLayout.setNoMoreData();
        }
    }

    /**
     * Returns without touching the pager when there is no goods info, or when both the image list
     * and the short video are empty.
     */
    private void setupImagePager() {
        if (goodsData == null || goodsData.GoodsInfo == null
                || (CollectionUtils.isEmpty(goodsData.GoodsInfo.ImageList) && TextUtils.isEmpty(goodsData.GoodsInfo.ShortVideo))) {
            return;
        }
        // Example: with three images and a video, the list becomes video, image, image, trailing
        // page, and the index reads "1/3". With only a video it becomes video, trailing page, and
        // reads "1/1".
        pagerItems.clear();
        if (goodsData.GoodsInfo.ImageList != null) {
            for (String url : goodsData.GoodsInfo.ImageList) {
                pagerItems.add(new PagerItem(1, url));
            }
        }
        // 有短视频时第一页显示视频
        if (!TextUtils.isEmpty(goodsData.GoodsInfo.ShortVideo)) {
            if (CollectionUtils.isEmpty(goodsData.GoodsInfo.ImageList)) {
                pagerItems.add(new PagerItem(2, ""));
            }
            // When images exist, the first image entry becomes the video page, and its image URL
            // is later loaded as the video's cover background.
            pagerItems.get(0).type = 2;
            pagerItems.get(0).videoUrl = goodsData.GoodsInfo.ShortVideo;
        }
        // The trailing type 3 page is never shown for long: selecting it jumps back to page 0 and
        // scrolls down to the shop section.
        pagerItems.add(new PagerItem(3, ""));
        // Minus one leaves the trailing page out of the total.
        pageIndexView.setText("1/" + (pagerItems.size() - 1));
        pagerAdapter = new ListPagerAdapter<PagerItem>(pagerItems) {
            @Override
            protected View onCreateItemView(LayoutInflater inflater, ViewGroup container,
                                          final PagerItem item, int position) {
                View view = null;
                // Image pages load the URL with rounded corners and a square placeholder.
                if (item.type == 1) {
                    ImageView iv = (ImageView) inflater.inflate(R.layout.ad_image_item, container, false);
                    view = iv;
                    GlideImageLoader.with(GoodsDetailsActivity.this)
                            .load(item.url)
                            .apply(UiHelper.defaultRequestOptions()
                                    .transform(new RoundedCornersTransform(5, 3))
                                    .placeholder(R.drawable.placeholder_square))
                            .into(iv);
                } else if (item.type == 2) {
                    // Assigning the activity field here lets the page-change listener, playVideo
                    // and the lifecycle callbacks reach the player that belongs to this page.
                    videoPlayer = (VideoPlayer) inflater.inflate(R.layout.my_videoplayer, container, false);
                    videoPlayer.setCoverLayout(R.layout.video_cover_view);
                    videoPlayer.setErrorLayout(R.layout.video_error_view);
                    videoPlayer.setStartLoadLayout(R.layout.video_startload_view);

                    View fullscreenView = videoPlayer.findViewById(R.id.fullscreen);
                    ImageView coverBgImageView = videoPlayer.findViewById(R.id.video_restart_bg);
                    ImageView startLoadBgImageView = videoPlayer.findViewById(R.id.video_startLoad_bg);
                    final ImageView voiceView = videoPlayer.findViewById(R.id.voice);
                    // The start-load background and the cover background both show the page's
                    // image URL, which is empty when there is only a video.
                    GlideImageLoader.with(GoodsDetailsActivity.this)
                            .load(item.url)
                            .apply(UiHelper.defaultRequestOptions()
                                    .transform(new RoundedCornersTransform(5, 3))
                                    .placeholder(R.drawable.placeholder_square))
                            .into(startLoadBgImageView);
                    GlideImageLoader.with(GoodsDetailsActivity.this)
                            .load(item.url)
                            .apply(UiHelper.defaultRequestOptions()
                                    .transform(new RoundedCornersTransform(5, 3))
                                    .placeholder(R.drawable.placeholder_square))
                            .into(coverBgImageView);
                    fullscreenView.setVisibility(View.GONE);
                    // Tapping the cover background starts playback through playVideo, which first
                    // checks connectivity.
                    videoPlayer.findViewById(R.id.video_restart_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVideo(item.videoUrl);
                        }
                    });
                    // 播放视频
                    videoPlayer.findViewById(R.id.video_retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoPlayer.retry();
                            playVideo(item.videoUrl);
                        }
                    });
                    // When playback ends the cover is shown again, so the user can tap it to
                    // replay.
                    videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            videoPlayer.setCoverVisibility(View.VISIBLE);
                        }
                    });
                    final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    //获取当前媒体音量
                    int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    //根据当前媒体音量显示或隐藏声音图标
                    if (curVolume == 0) {
                        voiceView.setVisibility(View.GONE);
                    } else {
                        voiceView.setVisibility(View.VISIBLE);
                    }
                    voiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.STREAM_MUSIC, 0);
                            voiceView.setVisibility(View.GONE);
                        }
                    });
                    // The cover is shown by default and is hidden only if the automatic play below
                    // starts.
                    videoPlayer.setCoverVisibility(View.VISIBLE);
                    // Automatic play happens at most once per activity, because firstAutoPlay is
                    // cleared here, and only when NetworkUtils reports a connected Wi-Fi network.
                    // A later rebuild of the pager after a reload therefore does not start the
                    // video again.
                    if (firstAutoPlay && NetworkUtils.isConnected(GyqApplication.getAppContext()) && NetworkUtils.isWifi(GyqApplication.getAppContext())) {
                        firstAutoPlay = false;
                        isVideoPageSelected = true;
                        videoPlayer.setCoverVisibility(View.GONE);
                        videoPlayer.setVideoPath(item.videoUrl);
                        videoPlayer.play();
                    }
                    view = videoPlayer;
                } else if (item.type == 3) {
                    view = inflater.inflate(R.layout.ad_goods_details_item, container, false);
                }
                return view;
            }

            @Override
            protected void destroyItemView(ViewGroup container, int position, PagerItem item, View view) {
                // When the pager removes the video page, its player is released. onDestroy
                // releases the same field again at teardown.
                if (item.type == 2) {
                    videoPlayer.release();
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPagerLayout.setRatio(1.0f);
        viewPagerLayout.setVisibility(pagerItems.size() > 0 ? View.VISIBLE : View.GONE);
        // Keeps the index text in step with the selected page, and plays or pauses the video as
        // its page is entered or left.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                pageIndexView.setText((position + 1) + "/" + (pagerItems.size() - 1));
                ErrorLogger.log(Log.DEBUG, "onPageSelected() called with: position = [" + position + "]");
                // Play and pause apply only when the first item is the video page: selecting page
                // 0 plays it, and any other page pauses it.
                if (!CollectionUtils.isEmpty(pagerItems) && pagerItems.get(0).type == 2) {
                    if (position == 0) {
                        isVideoPageSelected = true;
                        videoPlayer.play();
                    } else {
                        isVideoPageSelected = false;
                        videoPlayer.pause();
                    }
                }
                // Landing on the trailing page sets the pager back to item 0, which fires
                // onPageSelected(0) again and so resumes a first-page video. It also scrolls the
                // content so the shop section sits 50 dp below the top.
                if (pagerItems.get(position).type == 3) {
                    viewPager.setCurrentItem(0);
                    scrollView.smoothScrollTo(0, shopContainer.getTop() - DensityUtils.dpToPx(GyqApplication.getAppContext(), 50.0F));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * 播放视频
     *
     * @param shortVideo 视频播放地址
     */
    private void playVideo(String shortVideo) {
        // The cover is shown first and is hidden again only when a network connection is found, so
        // an offline tap leaves the cover in place and plays nothing.
        videoPlayer.setCoverVisibility(View.VISIBLE);
        if (NetworkUtils.isConnected(GyqApplication.getAppContext())) {
            videoPlayer.setCoverVisibility(View.GONE);
            videoPlayer.setVideoPath(shortVideo);
            videoPlayer.play();
        }
    }

    public void bindGoodsView() {
        hintView.setVisibility(View.GONE);
        goodsGoneLayout.setVisibility(View.GONE);
        // The visibility switches happen before the null check, so the content layout appears even
        // when there is no data to bind.
        contentLayout.setVisibility(View.VISIBLE);
        refreshLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(GyqApplication.getAppContext(), 50.0F));
        if (goodsData == null) {
            return;
        }
        // The pager is built before the type-specific binders run, and every binder below reads
        // goodsData.GoodsInfo.
        setupImagePager();
        /**
         * 1 普通商品
         * 2 秒杀商品
         * 3 0元购商品
         * 4 拼团商品
         */
        switch (goodsData.Type) {
            // Type 1 uses the normal top and bottom, type 2 the seckill pair, type 3 the coupon
            // top with the cashback bottom, and type 4 the group pair. Any other value leaves both
            // containers as they were.
            case 1:
                bindTopNormal(goodsData);
                bindBottomNormal(goodsData);
                break;
            case 2:
                bindTopSeckill(goodsData);
                bindBottomSeckill(goodsData);
                break;
            case 3:
                bindTopCoupon(goodsData);
                bindBottomCashback(goodsData);
                break;
            case 4:
                bindTopGroup(goodsData);
                bindBottomGroup(goodsData);
                break;
            default:
                break;
        }
        if (goodsData.GoodsInfo.ShopInfo != null) {
            shopLayout.setVisibility(View.VISIBLE);
            shopTitleView.setText(goodsData.GoodsInfo.ShopInfo.ShopTitle);
            shopDsrView.setText(goodsData.GoodsInfo.ShopInfo.ShopDsr);
            // Shop type "1" selects one icon, and every other value, null included, selects the
            // other.
            if (TextUtils.equals(goodsData.GoodsInfo.ShopInfo.ShopType, "1")) {
                shopTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_taobao_2));
            } else {
                shopTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianmao_2));
            }
        } else {
            shopLayout.setVisibility(View.GONE);
        }

        // The image section's title, container and divider are shown or hidden together, based on
        // whether the image list has entries.
        if (CollectionUtils.isEmpty(goodsData.GoodsInfo.ImageList)) {
            imagesTitle.setVisibility(View.GONE);
            imagesContainer.setVisibility(View.GONE);
            imagesDivider.setVisibility(View.GONE);
        } else {
            imagesTitle.setVisibility(View.VISIBLE);
            imagesContainer.setVisibility(View.VISIBLE);
            imagesDivider.setVisibility(View.VISIBLE);
        }
        // Grows or shrinks the container to one child per image. The loop below then fills child i
        // from list entry i, which relies on the two counts being equal.
        ListViewUtils.ensureChildCount(imagesContainer,
                CollectionUtils.size(goodsData.GoodsInfo.ImageList),
                R.layout.details_image);
        for (int i = 0; i < imagesContainer.getChildCount(); i++) {
            GlideImageLoader.with(this)
                    .load(goodsData.GoodsInfo.ImageList.get(i))
                    .apply(UiHelper.defaultRequestOptions()
                            .placeholder(R.drawable.placeholder_square))
                    .into((ImageView) imagesContainer.getChildAt(i));
        }
    }

    /**
     * Used for type 3 goods. Both the button text and the cashback hint come from
     * PersonalCommission, and a tap anywhere on the bottom container logs the click and routes to
     * ClickUrl.
     */
    private void bindBottomCashback(final GoodsDetailsData data) {
        bottomContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_bottom_4, bottomContainer);
        TextView btnHint = bottomContainer.findViewById(R.id.btn_hint);
        TextView popHint = bottomContainer.findViewById(R.id.pop_hint);
        btnHint.setText("立即购买￥" + data.GoodsInfo.PersonalCommission);
        popHint.setText("确认收货后返现" + data.GoodsInfo.PersonalCommission + "元");
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("GoodsDetailsClick", "0元购商品详情页-购买按钮");
                UrlRouter.route(GoodsDetailsActivity.this, data.ClickUrl);
            }
        });
    }

    /**
     * Used for type 3 goods. The displayed price is always "0". When a coupon is present, its text
     * mixes the coupon amount and the Hongbao amount, and the unit fragments are drawn at 0.8
     * scale.
     */
    private void bindTopCoupon(final GoodsDetailsData data) {
        topInfoContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_3, topInfoContainer);
        TextView titleView = topInfoContainer.findViewById(R.id.tv_title);
        TextView originPriceView = topInfoContainer.findViewById(R.id.OriginPrice);
        TextView salesNumView = topInfoContainer.findViewById(R.id.SalesNum);
        TextView priceView = topInfoContainer.findViewById(R.id.Price);

        View couponContainer = topInfoContainer.findViewById(R.id.ling_quan_gou_mai);
        TextView couponView = topInfoContainer.findViewById(R.id.Coupon);
        TextView couponDescView = topInfoContainer.findViewById(R.id.CouponDesc);
        TextView couponActionNameView = topInfoContainer.findViewById(R.id.coupon_action_name);

        titleView.setText(data.GoodsInfo.Title);
        // The prefix of the original price depends on whether the shop type is "2".
        if (data.GoodsInfo.ShopInfo != null && TextUtils.equals(data.GoodsInfo.ShopInfo.ShopType, "2")) {
            originPriceView.setText("天猫￥" + data.GoodsInfo.OriginPrice);
        } else {
            originPriceView.setText("淘宝￥" + data.GoodsInfo.OriginPrice);
        }
        // OR-ing in the strike-through flag keeps the paint's existing flags, so the original
        // price is shown crossed out.
        originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        salesNumView.setText("月销" + data.GoodsInfo.SalesNum + "件");
        priceView.setText("0");
        if (!TextUtils.isEmpty(data.GoodsInfo.Coupon)) {
            couponActionNameView.setText("立即购买");
            UiHelper.setScaledSubstrings(couponView, data.GoodsInfo.Coupon + "元优惠卷+" + data.GoodsInfo.Hongbao + "元红包",
                    new String[]{"元优惠卷+", "元红包"}, 0.8f);
            couponDescView.setText(data.GoodsInfo.CouponDesc);
            couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("GoodsDetailsClick", "0元购商品详情页-领券");
                    UrlRouter.route(GoodsDetailsActivity.this, data.ClickUrl);
                }
            });
        } else {
            // Without a coupon the whole coupon row is hidden, and no click listener is attached
            // to it.
            couponContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Used for type 4 goods. The button keeps its layout text unless TypeInfo.GroupButton is
     * non-empty. Routing to ClickUrl happens only in onLoggedInClick.
     */
    private void bindBottomGroup(final GoodsDetailsData data) {
        bottomContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_bottom_3, bottomContainer);
        TextView bottomBtn = bottomContainer.findViewById(R.id.bottom_btn);
        if (!TextUtils.isEmpty(data.TypeInfo.GroupButton)) {
            bottomBtn.setText(data.TypeInfo.GroupButton);
        }
        bottomContainer.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                Analytics.trackClick("GoodsDetailsClick", "1元拼团商品详情页-开启拼团");
                UrlRouter.route(GoodsDetailsActivity.this, data.ClickUrl);
            }
        });
    }

    /**
     * Fills the group header from TypeInfo: the minimum group size, the group price, a
     * struck-through original price and monthly sales.
     */
    private void bindTopGroup(GoodsDetailsData data) {
        topInfoContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_2, topInfoContainer);
        TextView titleView = topInfoContainer.findViewById(R.id.tv_title);
        TextView pinNumberView = topInfoContainer.findViewById(R.id.pin_number);
        TextView groupPriceView = topInfoContainer.findViewById(R.id.GroupPurchasePrice);
        TextView originPriceView = topInfoContainer.findViewById(R.id.OriginPrice);
        TextView salesNumView = topInfoContainer.findViewById(R.id.SalesNum);

        titleView.setText(data.GoodsInfo.Title);
        pinNumberView.setText(data.TypeInfo.GroupScale + "人起拼");
        groupPriceView.setText(data.TypeInfo.GroupPurchasePrice);
        originPriceView.setText("原价￥" + data.GoodsInfo.OriginPrice);
        originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        salesNumView.setText("月销" + data.GoodsInfo.SalesNum + "件");
    }

    /**
     * Used for type 1 goods. The share entry appears only for logged-in users and shows the VIP or
     * personal commission, depending on UserStore.isVip. The buy entry always routes to ClickUrl.
     */
    private void bindBottomNormal(final GoodsDetailsData data) {
        bottomContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_bottom_1, bottomContainer);
        View shareLayout = bottomContainer.findViewById(R.id.share_layout);
        TextView shareTitle = bottomContainer.findViewById(R.id.share_title);
        View gouMaiLayout = bottomContainer.findViewById(R.id.gou_mai_layout);
        TextView gouMai = bottomContainer.findViewById(R.id.gou_mai);

        gouMai.setText("领卷购买￥" + data.GoodsInfo.Price);
        if (UserStore.isLoggedIn()) {
            if (UserStore.isVip()) {
                shareTitle.setText("分享赚￥" + data.GoodsInfo.VipCommission);
            } else {
                shareTitle.setText("分享赚￥" + data.GoodsInfo.PersonalCommission);
            }
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("GoodsDetailsClick", "普通商品详情页-分享");
                    UrlRouter.route(GoodsDetailsActivity.this, data.ShareUrl);
                }
            });
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        gouMaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("GoodsDetailsClick", "普通商品详情页-购买");
                UrlRouter.route(GoodsDetailsActivity.this, data.ClickUrl);
            }
        });
    }

    /**
     * Used for type 1 goods. It needs a non-null Price, because the price text is split at its
     * first dot.
     */
    private void bindTopNormal(final GoodsDetailsData data) {
        topInfoContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_1, topInfoContainer);
        TextView titleView = topInfoContainer.findViewById(R.id.tv_title);
        TextView originPriceView = topInfoContainer.findViewById(R.id.OriginPrice);
        TextView salesNumView = topInfoContainer.findViewById(R.id.SalesNum);
        TextView priceView = topInfoContainer.findViewById(R.id.Price);
        TextView priceTitleView = topInfoContainer.findViewById(R.id.price_title);

        TextView personalCommissionView = topInfoContainer.findViewById(R.id.PersonalCommission);
        View vipCommissionContainer = topInfoContainer.findViewById(R.id.VipCommission_layout);
        TextView vipCommissionView = topInfoContainer.findViewById(R.id.VipCommission);
        View vipActionLayout = topInfoContainer.findViewById(R.id.action_vip);
        TextView vipTextView = topInfoContainer.findViewById(R.id.VipText);

        View couponContainer = topInfoContainer.findViewById(R.id.ling_quan_gou_mai);
        TextView couponView = topInfoContainer.findViewById(R.id.Coupon);
        TextView couponDescView = topInfoContainer.findViewById(R.id.CouponDesc);
        TextView couponActionNameView = topInfoContainer.findViewById(R.id.coupon_action_name);

        titleView.setText(data.GoodsInfo.Title);
        if (data.GoodsInfo.ShopInfo != null && TextUtils.equals(data.GoodsInfo.ShopInfo.ShopType, "2")) {
            originPriceView.setText("天猫￥" + data.GoodsInfo.OriginPrice);
        } else {
            originPriceView.setText("淘宝￥" + data.GoodsInfo.OriginPrice);
        }
        originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        salesNumView.setText("月销" + data.GoodsInfo.SalesNum + "件");
        // The part after the first dot is drawn at 0.7 scale. For "19.90", indexOf gives 2, so
        // "90" is scaled. With no dot, indexOf gives -1 and substring(0) scales the whole price.
        UiHelper.setScaledLastSubstring(priceView,
                data.GoodsInfo.Price, data.GoodsInfo.Price.substring(data.GoodsInfo.Price.indexOf(".") + 1), 0.7f);

        // Logged-in VIP users see the VIP commission row, while other logged-in users see the
        // personal commission and the VIP upsell. An empty value hides its row, and logged-out
        // users see none of the three.
        if (UserStore.isLoggedIn()) {
            personalCommissionView.setVisibility(UserStore.isVip() ? View.GONE : View.VISIBLE);
            vipCommissionContainer.setVisibility(UserStore.isVip() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(data.GoodsInfo.PersonalCommission)) {
                personalCommissionView.setText("下单后约返" + data.GoodsInfo.PersonalCommission + "元");
            } else {
                personalCommissionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.GoodsInfo.VipCommission)) {
                vipCommissionView.setText("约返" + data.GoodsInfo.VipCommission + "元");
            } else {
                vipCommissionContainer.setVisibility(View.GONE);
            }
            vipActionLayout.setVisibility(UserStore.isVip() ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.GoodsInfo.VipText)) {
                vipTextView.setText(data.GoodsInfo.VipText);
            } else {
                vipActionLayout.setVisibility(View.GONE);
            }
            vipActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipActivity.launch(GoodsDetailsActivity.this);
                }
            });
        } else {
            personalCommissionView.setVisibility(View.GONE);
            vipCommissionContainer.setVisibility(View.GONE);
            vipActionLayout.setVisibility(View.GONE);
        }

        // A coupon counts only when isEmptyOrZero rejects it. It also decides the label shown
        // before the price, and whether the coupon row routes to ClickUrl or is hidden.
        if (!UiHelper.isEmptyOrZero(data.GoodsInfo.Coupon)) {
            priceTitleView.setText("卷后");
            couponActionNameView.setText("立即领券");
            couponView.setText(data.GoodsInfo.Coupon + "元隐藏优惠卷");
            couponDescView.setText(data.GoodsInfo.CouponDesc);
            couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("GoodsDetailsClick", "普通商品详情页-领券的点击");
                    UrlRouter.route(GoodsDetailsActivity.this, data.ClickUrl);
                }
            });
        } else {
            couponContainer.setVisibility(View.GONE);
            priceTitleView.setText("抢购");
        }
    }

    /**
     * Used for type 2 goods. It dereferences TypeInfo.SecKillGoodsInfo immediately, so that object
     * must be present.
     */
    private void bindBottomSeckill(final GoodsDetailsData data) {
        bottomContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_bottom_2, bottomContainer);
        View shareLayout = bottomContainer.findViewById(R.id.share_layout);
        TextView timePoint = bottomContainer.findViewById(R.id.timePoint);
        View action = bottomContainer.findViewById(R.id.action);
        // This local hintView is the label inside the bottom bar, not the activity's hint field.
        // The click handler below reaches the field explicitly through GoodsDetailsActivity.this.
        TextView hintView = bottomContainer.findViewById(R.id.hint);

        timePoint.setText(data.TypeInfo.SecKillGoodsInfo.TimePoint + "开抢");
        // IsSecKillGoods 2 with Subscribe 2 offers a reservation and shows the share entry.
        // IsSecKillGoods 2 with any other Subscribe value shows the reserved state. Any other
        // IsSecKillGoods value offers an immediate buy.
        if (data.TypeInfo.IsSecKillGoods == 2) {
            if (data.TypeInfo.SecKillGoodsInfo.Subscribe == 2) {
                hintView.setText("预约抢购");
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                hintView.setText(data.TypeInfo.SecKillGoodsInfo.TimePoint + ",关注成功");
                shareLayout.setVisibility(View.GONE);
            }
        } else {
            hintView.setText("马上抢");
            shareLayout.setVisibility(View.GONE);
        }

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.TypeInfo.IsSecKillGoods == 2) {
                    if (data.TypeInfo.SecKillGoodsInfo.Subscribe == 2) {
                        Analytics.trackClick("GoodsDetailsClick", "限时抢购商品详情页-预约抢购");
                        // A successful subscribe records the goods id in
                        // XsqgListFragment.subscribedGoodsId, flashes the hint for 2000 ms and
                        // reloads the details without a load layout, so the bar is rebuilt with
                        // the new subscribe state. A failure does nothing.
                        XsqgListFragment.subscribe(GoodsDetailsActivity.this
                                , data.GoodsInfo.GoodsId, new XsqgListFragment.OnSubscribeListener() {
                                    @Override
                                    public void onSuccess() {
                                        ErrorLogger.log("successAddSub ");
                                        XsqgListFragment.subscribedGoodsId = data.GoodsInfo.GoodsId;
                                        GoodsDetailsActivity.this.hintView.setText("关注成功！\n开抢5分钟前，我会提醒你哦~");
                                        UiHelper.fadeOutAndHide(GoodsDetailsActivity.this.hintView, 2000L);
                                        loadDetail(null);
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                    } else {
                        // When already subscribed, only the reminder hint is shown and faded, and
                        // no request is sent.
                        GoodsDetailsActivity.this.hintView.setText("亲亲 已预约！我会提前提醒你哦~");
                        UiHelper.fadeOutAndHide(GoodsDetailsActivity.this.hintView, 2000L);
                    }
                } else {
                    Analytics.trackClick("GoodsDetailsClick", "限时抢购商品详情页-马上抢");
                    UrlRouter.route(GoodsDetailsActivity.this, data.ClickUrl);
                }
            }
        });
    }

    /**
     * Inflates the same layout as the normal type. It does not set the price title, so that view
     * keeps its layout text, and the price is split at the first dot as in bindTopNormal.
     */
    private void bindTopSeckill(final GoodsDetailsData data) {
        topInfoContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_1, topInfoContainer);
        TextView titleView = topInfoContainer.findViewById(R.id.tv_title);
        TextView originPriceView = topInfoContainer.findViewById(R.id.OriginPrice);
        TextView salesNumView = topInfoContainer.findViewById(R.id.SalesNum);
        TextView priceView = topInfoContainer.findViewById(R.id.Price);

        TextView personalCommissionView = topInfoContainer.findViewById(R.id.PersonalCommission);
        View vipCommissionContainer = topInfoContainer.findViewById(R.id.VipCommission_layout);
        TextView vipCommissionView = topInfoContainer.findViewById(R.id.VipCommission);
        View vipActionLayout = topInfoContainer.findViewById(R.id.action_vip);
        TextView vipTextView = topInfoContainer.findViewById(R.id.VipText);

        View couponContainer = topInfoContainer.findViewById(R.id.ling_quan_gou_mai);
        TextView couponView = topInfoContainer.findViewById(R.id.Coupon);
        TextView couponDescView = topInfoContainer.findViewById(R.id.CouponDesc);
        TextView couponActionNameView = topInfoContainer.findViewById(R.id.coupon_action_name);

        titleView.setText(data.GoodsInfo.Title);
        if (data.GoodsInfo.ShopInfo != null && TextUtils.equals(data.GoodsInfo.ShopInfo.ShopType, "2")) {
            originPriceView.setText("天猫￥" + data.GoodsInfo.OriginPrice);
        } else {
            originPriceView.setText("淘宝￥" + data.GoodsInfo.OriginPrice);
        }
        originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        salesNumView.setText("月销" + data.GoodsInfo.SalesNum + "件");
        UiHelper.setScaledLastSubstring(priceView,
                data.GoodsInfo.Price, data.GoodsInfo.Price.substring(data.GoodsInfo.Price.indexOf(".") + 1), 0.7f);

        if (UserStore.isLoggedIn()) {
            personalCommissionView.setVisibility(UserStore.isVip() ? View.GONE : View.VISIBLE);
            vipCommissionContainer.setVisibility(UserStore.isVip() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(data.GoodsInfo.PersonalCommission)) {
                personalCommissionView.setText("下单后约返" + data.GoodsInfo.PersonalCommission + "元");
            } else {
                personalCommissionView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.GoodsInfo.VipCommission)) {
                vipCommissionView.setText("约返" + data.GoodsInfo.VipCommission + "元");
            } else {
                vipCommissionContainer.setVisibility(View.GONE);
            }
            vipActionLayout.setVisibility(UserStore.isVip() ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(data.GoodsInfo.VipText)) {
                vipTextView.setText(data.GoodsInfo.VipText);
            } else {
                vipActionLayout.setVisibility(View.GONE);
            }
            vipActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipActivity.launch(GoodsDetailsActivity.this);
                }
            });
        } else {
            personalCommissionView.setVisibility(View.GONE);
            vipCommissionContainer.setVisibility(View.GONE);
            vipActionLayout.setVisibility(View.GONE);
        }

        // The coupon action label follows the same states as the bottom bar: reservable, already
        // reserved, or claim now. The label check tolerates a missing SecKillGoodsInfo.
        if (!UiHelper.isEmptyOrZero(data.GoodsInfo.Coupon)) {
            if (data.TypeInfo.IsSecKillGoods == 2) {
                if (data.TypeInfo.SecKillGoodsInfo != null && data.TypeInfo.SecKillGoodsInfo.Subscribe == 2) {
                    couponActionNameView.setText("预约领卷");
                } else {
                    couponActionNameView.setText("预约成功");
                }
            } else {
                couponActionNameView.setText("立即领券");
            }
            couponView.setText(data.GoodsInfo.Coupon + "元隐藏优惠卷");
            couponDescView.setText(data.GoodsInfo.CouponDesc);
            couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the coupon row repeats the bottom bar's reservation flow when
                    // IsSecKillGoods is 2. Otherwise it logs the click and routes to ClickUrl.
                    if (data.TypeInfo.IsSecKillGoods == 2) {
                        if (data.TypeInfo.SecKillGoodsInfo.Subscribe == 2) {
                            Analytics.trackClick("GoodsDetailsClick", "限时抢购商品详情页-预约领卷");
                            XsqgListFragment.subscribe(GoodsDetailsActivity.this
                                    , data.GoodsInfo.GoodsId, new XsqgListFragment.OnSubscribeListener() {
                                        @Override
                                        public void onSuccess() {
                                            ErrorLogger.log("successAddSub ");
                                            XsqgListFragment.subscribedGoodsId = data.GoodsInfo.GoodsId;
                                            GoodsDetailsActivity.this.hintView.setText("关注成功！\n开抢5分钟前，我会提醒你哦~");
                                            // In this method hintView means the activity's hint
                                            // field, because no local variable shadows it here.
                                            UiHelper.fadeOutAndHide(hintView, 2000L);
                                            loadDetail(null);
                                        }

                                        @Override
                                        public void onFailure() {
                                        }
                                    });
                        } else {
                            hintView.setText("亲亲 已预约！我会提前提醒你哦~");
                            UiHelper.fadeOutAndHide(hintView, 2000L);
                        }
                    } else {
                        Analytics.trackClick("GoodsDetailsClick", "限时抢购商品详情页-立即领卷");
                        UrlRouter.route(GoodsDetailsActivity.this, data.ClickUrl);
                    }
                }
            });
        } else {
            couponContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The grid helper is detached and any video player is released when the activity is
        // destroyed.
        if (gridLayoutHelp != null) {
            gridLayoutHelp.detach();
        }
        // The video page's player, if the pager made one, lets go of its media.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * Feeds recommended goods into refreshLayout, with pages fetched through the activity's
     * PageLoader.
     */
    private class RecommendAdapter extends GyqAdapter<CommodityData, CommodityListData> {
        private RecommendAdapter(PageLoader pageLoader, HttpRequest request) {
            super(pageLoader, request);
        }

        @Override
        public void attachToRecyclerView(RecyclerView recyclerView) {
            super.attachToRecyclerView(recyclerView);
            // Each time the adapter is attached to a RecyclerView, it adds a vertical divider
            // drawn with the line_horizontal_eee drawable.
            DividerItemDecoration decoration = new DividerItemDecoration(GoodsDetailsActivity.this, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(GoodsDetailsActivity.this.getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(decoration);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData data) {
            // Each page saves the response identity and replaces recommendList, so recommendList
            // reflects only the latest page.
            UserStore.saveIdentity(data.Identity);
            recommendList = data.List;
            return data.List;
        }

        @Override
        protected void prepareParams(int offset, int limit) {
            // Title is added only once goodsData holds goods info, so a page fetched before the
            // detail response arrives is sent without it. Id is added whenever goodsId is
            // non-empty. Both are put before the base class prepares the paging parameters.
            if (GoodsDetailsActivity.this.goodsData != null
                    && GoodsDetailsActivity.this.goodsData.GoodsInfo != null) {
                GoodsDetailsActivity.this.recommendAdapter.getParams().put("Title",
                        GoodsDetailsActivity.this.goodsData.GoodsInfo.Title);
            }
            if (!TextUtils.isEmpty(GoodsDetailsActivity.this.goodsId)) {
                recommendAdapter.getParams().put("Id", GoodsDetailsActivity.this.goodsId);
            }
            super.prepareParams(offset, limit);
        }

        @Override
        protected int getDataItemViewType(int position) {
            // The view type reflects VIP status at the time of binding: 2 selects the VIP item
            // layout and 1 the non-VIP one.
            if (UserStore.isVip()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new CommodityHolder(GoodsDetailsActivity.this.getLayoutInflater().inflate(R.layout.common_commodity_no_vip, parent, false));
            } else {
                return new CommodityHolder(GoodsDetailsActivity.this.getLayoutInflater().inflate(R.layout.common_commodity_vip, parent, false));
            }
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder vh, int position, boolean isTouchIdle, List<Object> payloads) {
            CommodityHolder holder = (CommodityHolder) vh;
            final CommodityListData item = getItem(position);

            // The shared binder fills the holder first. The cover image is then loaded with
            // rounded corners and a placeholder, and a tap logs the click and routes to the item's
            // Url.
            UiHelper.bindCommodity(holder, item);
            // 设置圆角
            GlideImageLoader.with(GoodsDetailsActivity.this)
                    .load(item.PicUrl)
                    .apply(UiHelper.defaultRequestOptions()
                            .transform(new RoundedCornersTransform(5, 3))
                            .placeholder(R.drawable.placeholder_square))
                    .into(holder.coverImage);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("GoodsDetailsClick", "点击推荐商品");
                    UrlRouter.route(GoodsDetailsActivity.this, item.Url);
                }
            });
        }

    }

    /**
     * One pager page. type 1 is an image, type 2 the video (its url is the cover image and
     * videoUrl the stream), and type 3 the trailing page that scrolls down to the details.
     */
    class PagerItem {
        /**
         * 1.默认图片
         * 2.视频
         * 3.部分详情展示
         */
        int type;
        String url;
        String videoUrl;

        public PagerItem(int type, String url) {
            this.type = type;
            this.url = url;
        }
    }
}
