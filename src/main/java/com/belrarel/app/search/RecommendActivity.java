/*
 * Shows a paged, refreshable list of goods related to one goods id, fetched with the
 * Search/searchByGoodsId API. onCreate builds the request and a CommodityAdapter, hands the
 * adapter to the RefreshMoreLayout and starts the first refresh. The base GyqAdapter, given the
 * page loader and request, drives the loading and calls parseList for each page. parseList stores
 * the reply's identity, and getDataItemViewType reads the VIP state to choose between two row
 * layouts. Tapping a row routes to that commodity's Url.
 */
package com.belrarel.app.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

/**
 * 相似页
 */
public class RecommendActivity extends RootActivity {
    @Argument
    private String goodsId;
    @ViewInject(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshMoreLayout;

    /**
     * The extra key "GoodsId" must match the one onCreate reads back from the intent.
     */
    public static void open(Context context, String goodsId) {
        Bundle args = new Bundle();
        args.putString("GoodsId", goodsId);
        ActivityLauncher.start(context, RecommendActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_item_list);
        // Only a fresh start reads the intent extra; on re-creation the field keeps whatever value
        // it already has at this point.
        if (savedInstanceState == null) {
            goodsId = getIntent().getStringExtra("GoodsId");
        }
        ApiRequest request = new ApiRequest("Search", "searchByGoodsId");
        // The goods id travels as a request parameter named GoodsId, and paging reuses this same
        // request.
        request.getParams().put("GoodsId", goodsId);
        adapter = new CommodityAdapter(getPageLoader(), request);
        refreshMoreLayout.setAdapter(adapter);
        // refresh shows the loading state while the list is empty, so the empty list is not
        // visible while page one loads.
        refreshMoreLayout.refresh();
    }

    /**
     * Assigned in onCreate before it is handed to the RefreshMoreLayout.
     */
    CommodityAdapter adapter;


    class CommodityAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        public CommodityAdapter(PageLoader pageLoader, HttpRequest request) {
            super(pageLoader, request);
        }

        @Override
        public void attachToRecyclerView(RecyclerView recyclerView) {
            super.attachToRecyclerView(recyclerView);
            // Adds a horizontal divider between rows after the base attach has run.
            DividerItemDecoration decoration = new DividerItemDecoration(RecommendActivity.this, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(decoration);
        }

        @Override
        protected void onItemsAdded(int start, int count) {
            super.onItemsAdded(start, count);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData data) {
            // Each page reply updates the stored identity before its items are returned, so
            // getDataItemViewType sees the new value.
            UserStore.saveIdentity(data.Identity);
            return data.List;
        }

        @Override
        protected int getSuccessImageRes() {
            return R.drawable.img_no_search;
        }

        @Override
        protected int getDataItemViewType(int position) {
            if (UserStore.isVip()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Type 1 inflates the non-VIP layout, and any other type inflates the VIP one. Both
            // are wrapped in CommodityHolder, so the cast in onBindItemViewHolder holds for
            // either.
            if (viewType == 1) {
                View view = getLayoutInflater().inflate(R.layout.common_commodity_horizontal_no_vip, parent, false);
                return new CommodityHolder(view);
            } else {
                View view = getLayoutInflater().inflate(R.layout.common_commodity_horizontal_vip, parent, false);
                return new CommodityHolder(view);
            }
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
            CommodityHolder h = (CommodityHolder) holder;
            // Held final so the click listener below captures this row's commodity.
            final CommodityListData commodity = getItem(position);
            UiHelper.bindCommodity(h, commodity);
            // Loads the cover from PicUrl, showing a square placeholder until the image arrives.
            GlideImageLoader.with(RecommendActivity.this).load(commodity.PicUrl).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(h.coverImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens before the click event is tracked.
                    UrlRouter.route(RecommendActivity.this, commodity.Url);
                    Analytics.trackEvent("RecommendClick");
                }
            });
        }
    }
}
