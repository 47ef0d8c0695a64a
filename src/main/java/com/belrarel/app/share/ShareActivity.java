/*
 * Shows a swipeable cover-flow of share posters loaded from the server and offers two actions:
 * share a text message or share the poster currently shown. onCreate starts loadShareInfo and
 * wires both buttons. On success, the callback stores the image list and share text, sets the
 * title counter to 1/N, and only then builds the pager through initPager. The page-change listener
 * keeps currentImageUrl and the title in step with the visible page. Both click handlers read
 * shareText and currentImageUrl, so they do nothing until the request has filled them. The sharing
 * itself is passed to ShareData.share.
 */
package com.belrarel.app.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.util.RoundedCornersTransform;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.crosswall.lib.coverflow.core.PagerContainer;

public class ShareActivity extends MustLoginActivity {

    private ViewPager viewPager;
    private CoverPagerAdapter adapter;
    @Argument
    private String shareText;
    /**
     * Starts empty, so the adapter reports zero pages until the request succeeds. On success it is
     * replaced by the server's list rather than filled in.
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * The empty default makes the poster button return early until a poster is known.
     */
    @Argument
    private String currentImageUrl = "";

    @ViewInject(R.id.title)
    TextView titleView;
    @ViewInject(R.id.layout_invite)
    View inviteLayout;
    @ViewInject(R.id.layout_copy)
    View copyLayout;

    public static void start(Context context) {
        ActivityLauncher.start(context, ShareActivity.class, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        loadShareInfo();

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareText stays empty until loadShareInfo succeeds, so a click before that, or
                // after a failed request, does nothing.
                if (TextUtils.isEmpty(shareText)){
                    return;
                }
                Analytics.trackClick("MyNowInvite", "邀请微信好友");

                ShareData shareData = new ShareData();
                shareData.ShareTitle = shareText;
                // Type 3 takes the text-only branch of ShareData.shareInternal, with ShareTitle as
                // the message. A ShowList with exactly one code, here 2 (WEIXIN), makes
                // ShareData.share skip the picker dialog and share straight to that platform.
                shareData.ShareType = 3;
                shareData.ShowList = Arrays.asList(2);
                shareData.share(ShareActivity.this);
            }
        });
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before the checks, so it is counted even when nothing is
                // shared. The copy handler tracks only after its check.
                Analytics.trackClick("MyNowInvite", "分享邀请海报");
                if (TextUtils.isEmpty(currentImageUrl)) {
                    return;
                }
                if (TextUtils.isEmpty(shareText)){
                    return;
                }
                ShareData shareData = new ShareData();
                List<String> list = new ArrayList<>();
                list.add(currentImageUrl);
                shareData.ShareImgList = list;
                // Type 2 shares the downloaded image. Three codes make ShareData.share open the
                // picker dialog, offering codes 1 and 2 plus 7, which saves the image instead.
                shareData.ShareType = 2;
                shareData.ShowList = Arrays.asList(1, 2, 7);
                shareData.share(ShareActivity.this);
                UiHelper.openWithChannel(shareText, ShareActivity.this, false);
            }
        });
    }

    private class CoverPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent and attached by hand below. destroyItem
            // detaches it again. The view itself is returned as the page key that isViewFromObject
            // compares.
            View view = LayoutInflater.from(ShareActivity.this).inflate(R.layout.item_cover, null);
            ImageView imageView = view.findViewById(R.id.image_cover);
            GlideImageLoader.with(ShareActivity.this)
                    .load(imageUrls.get(position))
                    .apply(UiHelper.defaultRequestOptions().transform(new RoundedCornersTransform(15, 15)))
                    .into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private void initPager() {
        PagerContainer container = findViewById(R.id.pager_container);
        viewPager = container.getViewPager();
        adapter = new CoverPagerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps up to 15 pages on each side alive, so with up to 31 posters no page is torn down
        // and its image reloaded while swiping.
        viewPager.setOffscreenPageLimit(15);
        // Unclipped children let the neighbouring, scaled-down pages draw outside the pager's own
        // bounds, which the cover-flow layout depends on.
        viewPager.setClipChildren(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based while the title is one-based. For example, position 2 of
                // 5 posters shows 3/5 and makes the third URL the one shared.
                currentImageUrl = imageUrls.get(position);
                titleView.setText("选择主题".concat(String.valueOf(position + 1).concat("/").concat(String.valueOf(imageUrls.size()))));
                Analytics.trackShow("MyNowInvite", "海报主题" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the cover-flow scaling and page margin to the pager that was just configured.
        new me.crosswall.lib.coverflow.CoverFlow.Builder()
                .with(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(0)
                .build();
    }

    /**
     * Fetches the poster URLs and share text. The pager is built only inside the success callback,
     * so the adapter sees the final list.
     */
    private void loadShareInfo() {
        ApiRequest request = new ApiRequest("Account", "getShareImage");
        getPageLoader().startRequest(request, new ApiCallback<ShareActivityData>() {
            @Override
            public void onSuccess(ShareActivityData resultData, String info) {
                Log.d("xxxShareActivity", "success: ");
                if (resultData == null) {
                    return;
                }
                // A null list keeps the current, initially empty list, which yields an empty pager
                // and a 1/0 title.
                if (resultData.ShareImageUrl != null) {
                    imageUrls = resultData.ShareImageUrl;
                }
                // onPageSelected is not called for the initial page, so the first poster is
                // selected here by hand.
                currentImageUrl = imageUrls.isEmpty() ? "" : imageUrls.get(0);
                shareText = resultData.ShareText;
                titleView.setText("选择主题".concat(String.valueOf(1).concat("/").concat(String.valueOf(imageUrls.size()))));
                initPager();
            }

            @Override
            public void onFailure(ShareActivityData resultData, int httpStatus, int code, String info, Throwable e) {
                // Failure only logs. The pager is never built and both buttons stay inert.
                Log.d("xxxShareActivity", "failed() called with: resultData = [" + resultData + "], httpStatus = [" + httpStatus + "], code = [" + code + "], info = [" + info + "], e = [" + e + "]");

            }
        });
    }
}
