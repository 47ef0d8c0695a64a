/*
 * Shows a refreshable, paged list of share-circle posts fetched from the "Index"/"shareCoterie"
 * API. onCreate inflates the layout, makes the status bar translucent on Lollipop and later, and
 * wires the list in setupList. onResume refreshes the list every time the screen comes to the
 * foreground. ShareCircleAdapter turns each ShareCircleData into a row held by ShareCircleHolder.
 * A row tap requires login and routes to the item's Url, the share button routes to ShareUrl, and
 * a tap on the foreground view closes the screen.
 */
package com.belrarel.app.main.shareCircle;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.ShareCircleData;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.ViewInject;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

public class ShareCircleActivity extends GyqActivity {

    /**
     * Both injected views are first used in setupList, which runs after setContentView in
     * onCreate.
     */
    @ViewInject(R.id.refresh_more_layout)
    RefreshMoreLayout refreshLayout;

    @ViewInject(R.id.foreground_home)
    View foregroundView;

    private ShareCircleAdapter adapter;

    /**
     * Starts the screen with an empty Bundle, because the screen reads no arguments.
     */
    public static void start(Context context) {
        Bundle bundle = new Bundle();
        ActivityLauncher.start(context, ShareCircleActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_share_circle);
        // FLAG_TRANSLUCENT_STATUS lets content draw under the status bar. The version check skips
        // it below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setupList();
    }

    private void setupList() {
        // The request goes to the adapter together with the activity's page loader. GyqAdapter
        // issues it when the list refreshes or loads more.
        ApiRequest request = new ApiRequest("Index", "shareCoterie");
        adapter = new ShareCircleAdapter(getPageLoader(), request);
        refreshLayout.setAdapter(adapter);
        // The foreground view works as a dismiss area: any tap on it finishes the activity.
        foregroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate reloads the list on first display and again each
        // time the user returns, for example from a page opened by a row tap.
        refreshLayout.refresh();
    }

    private class ShareCircleAdapter extends GyqAdapter<List<ShareCircleData>, ShareCircleData> {

        public ShareCircleAdapter(PageLoader pageLoader, HttpRequest request) {
            super(pageLoader, request);
        }

        @Override
        protected List<ShareCircleData> parseList(List<ShareCircleData> data) {
            return data;
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply while the list attaches the row itself.
            View itemView = ShareCircleActivity.this.getLayoutInflater().inflate(R.layout.share_circle_item, parent, false);
            return new ShareCircleHolder(itemView);
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
            ShareCircleHolder shareCircleHolder = (ShareCircleHolder) holder;
            final ShareCircleData data = getItem(position);
            // Every row uses the same local drawable as its icon, not per-item data.
            com.weiliu.library.glide4_7_1.GlideImageLoader.with(ShareCircleActivity.this)
                    .load(R.drawable.sheng_round)
                    .apply(UiHelper.defaultRequestOptions())
                    .into(shareCircleHolder.iconView);
            shareCircleHolder.userNameView.setText(data.UserName);
            shareCircleHolder.textView.setText(data.Text);
            com.weiliu.library.glide4_7_1.GlideImageLoader.with(ShareCircleActivity.this)
                    .load(data.Image)
                    .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square))
                    .into(shareCircleHolder.imageView);
            shareCircleHolder.ruleView.setText(data.Rule);
            shareCircleHolder.commissionView.setText(data.EffectMoney);
            shareCircleHolder.descriptionView.setText(data.Description);
            // data.Price is passed both as the value checked and as the text shown, for the
            // quanhou view and its surrounding layout.
            UiHelper.setTextOrHideView(shareCircleHolder.quanhouView, shareCircleHolder.quanhouLayout, data.Price, data.Price);
            // Row taps go through LoginRequiredClickListener. Its onLoggedInClick routes to the
            // item's Url and records a "查看详情" click.
            shareCircleHolder.itemView.setOnClickListener(new LoginRequiredClickListener() {
                @Override
                public void onLoggedInClick(View view) {
                    UrlRouter.route(ShareCircleActivity.this, data.Url);
                    Analytics.trackClick("MyGoodsFaquan", "查看详情");
                }
            });
            // The share button uses a plain listener, so it routes to ShareUrl without the
            // login-required wrapper.
            shareCircleHolder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.route(ShareCircleActivity.this, data.ShareUrl);
                    Analytics.trackClick("MyGoodsFaquan", "分享");
                }
            });
        }
    }

    private static class ShareCircleHolder extends ViewByIdHolder {
        @ViewInject(R.id.img_icon)
        ImageView iconView;
        @ViewInject(R.id.tv_username)
        TextView userNameView;
        @ViewInject(R.id.tv_text)
        TextView textView;
        @ViewInject(R.id.image)
        ImageView imageView;
        @ViewInject(R.id.tv_quanhou)
        TextView quanhouView;
        @ViewInject(R.id.ll_quanhou)
        View quanhouLayout;
        @ViewInject(R.id.share_ticheng)
        TextView commissionView;
        @ViewInject(R.id.tv_rule)
        TextView ruleView;
        @ViewInject(R.id.description)
        TextView descriptionView;
        @ViewInject(R.id.share)
        View shareView;

        public ShareCircleHolder(View itemView) {
            super(itemView);
        }
    }
}
