/*
 * Shows one tab of goods search results for the keyword held by the hosting SearchResultActivity,
 * loading them through SearchGoodsAdapter into a RefreshMoreLayout. onViewCreated builds a
 * "Goods"/"search" request from the activity's keyword, starts a refresh and registers the
 * fragment as a keyword listener, and onDestroyView unregisters it. A new keyword or a sort dialog
 * choice changes the request parameters or the sortIndex/couponFilter fields, scrolls back to the
 * top and refreshes. prepareParams copies those two fields into the request, and a response
 * carrying "SortConfig" builds the sort dialog into sortContainer while that container is still
 * empty.
 */
package com.belrarel.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CateData;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.data.SortData;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.widget.SortDialog;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

//搜索结果
public class SearchItemListFragment extends GyqFragment implements SearchResultActivity.KeywordListener {

    /**
     * Created in onViewCreated; onKeywordChanged and prepareParams write into its parameter map,
     * so it must exist before the fragment is registered as a listener.
     */
    SearchGoodsAdapter adapter;
    private ViewGroup sortContainer;
    @Argument
    private CateData cateData;//分类数据
    /**
     * Both stay 0 until the sort dialog reports a choice, and they are sent as "Sort" and
     * "HasCoupon" by prepareParams.
     */
    private int sortIndex;
    private int couponFilter;
    @ViewInject(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshLayout;

    /**
     * Stores the category under "ARG_CATE_DATA", the key onCreate reads back on a fresh creation.
     */
    public static SearchItemListFragment newInstance(CateData cateData) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_CATE_DATA", cateData);
        SearchItemListFragment fragment = new SearchItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments only when there is no saved state; on a restore this method leaves
        // the field as it already is.
        if (savedInstanceState == null) {
            cateData = getArguments().getParcelable("ARG_CATE_DATA");
        }
    }

    //获取分类
    public CateData getCateData() {
        return cateData;
    }

    @Nullable
    @Override
    public View onCreateContentView(final LayoutInflater inflater, final ViewGroup container,
                                    final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void onViewCreated(final View v, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        sortContainer = v.findViewById(R.id.fl_sort);
        // The host must be a SearchResultActivity; any other host makes this cast throw
        // ClassCastException.
        SearchResultActivity activity = (SearchResultActivity) getActivity();
        ApiRequest apiRequest = new ApiRequest("Goods", "search");
        apiRequest.getParams().put("Keyword", activity.getKeyword());
        adapter = new SearchGoodsAdapter(getPageLoader(), apiRequest);
        refreshLayout.setAdapter(adapter);
        refreshLayout.refresh();
        // Registered last, after the adapter exists, so a keyword callback never finds adapter
        // null for this view.
        activity.addKeywordListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops the activity from calling onKeywordChanged on a fragment whose views
        // are gone; a recreated view registers again in onViewCreated.
        super.onDestroyView();
        ((SearchResultActivity) getActivity()).removeKeywordListener(this);
    }

    //关键字搜索改变
    @Override
    public void onKeywordChanged(final String keyword, String goodsId) {
        // Replaces only "Keyword" in the shared parameter map; the sort and coupon values stay as
        // chosen, and scrolling to item 0 before refreshing shows the new results from the top.
        adapter.getParams().put("Keyword", keyword);
        ((LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0, 0);
        refreshLayout.refresh();
    }

    //搜索适配器
    class SearchGoodsAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        public SearchGoodsAdapter(final PageLoader pageLoader, final HttpRequest httpRequest) {
            super(pageLoader, httpRequest);
        }

        @Override
        protected void prepareParams(final int offset, final int limit) {
            // "adapter" is the fragment field, which holds this same instance once onViewCreated
            // has run; the current sort and coupon choice is written first, then the base class
            // handles offset and limit.
            adapter.getParams().put("Sort", sortIndex);
            adapter.getParams().put("HasCoupon", couponFilter);
            super.prepareParams(offset, limit);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData data) {
            // Each parsed page also saves its Identity through UserStore before its List is
            // returned as the rows.
            UserStore.saveIdentity(data.Identity);
            return data.List;
        }

        @Override
        protected void onResponseParsed(final JsonElement json, final boolean fromCache) {
            // Responses that are not JSON objects skip the sort handling entirely.
            if (!json.isJsonObject()) return;
            //解析排序
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("SortConfig")) {
                // "SortConfig" is an array of arrays; each inner array is parsed as a
                // List<SortData>, giving one list per group.
                List<List<SortData>> sortConfig = JsonUtils.parseList(jsonObject.get("SortConfig").getAsJsonArray(),
                        new TypeToken<List<SortData>>() {
                        }.getType());
                // The dialog is built only while sortContainer has no children, so later responses
                // that carry SortConfig leave a filled container alone.
                if (sortContainer.getChildCount() == 0) {
                    showSortDialog(sortConfig);
                }
            }
        }

        private void showSortDialog(List<List<SortData>> sortConfig) {
            // onSelected stores both choices in the fragment fields, then scrolls to the top and
            // refreshes, so the next prepareParams sends them.
            new SortDialog(SearchItemListFragment.this.getActivity(), sortContainer, sortConfig) {
                @Override
                public void onSelected(final int sortIndex, final int couponFilter) {
                    // Qualified with SearchItemListFragment.this because the parameters shadow the
                    // fields of the same name.
                    SearchItemListFragment.this.sortIndex = sortIndex;
                    SearchItemListFragment.this.couponFilter = couponFilter;
                    ((LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    refreshLayout.refresh();
                }
            };
        }

        @Override
        protected int getDataItemViewType(final int position) {
            // VIP users get the VIP row layout (type 2), everyone else the non-VIP one (type 1).
            return UserStore.isVip() ? 2 : 1;
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(final ViewGroup parent, final int viewType) {
            // Type 1 inflates the non-VIP row, any other type the VIP row; both are wrapped in
            // CommodityHolder.
            if (viewType == 1) {
                return new CommodityHolder(SearchItemListFragment.this.getLayoutInflater().inflate(R.layout.common_commodity_horizontal_no_vip, parent, false));
            } else {
                return new CommodityHolder(SearchItemListFragment.this.getLayoutInflater().inflate(R.layout.common_commodity_horizontal_vip, parent, false));
            }
        }

        @Override
        protected void onBindItemViewHolder(final ViewByIdHolder viewHolder, final int position, final boolean isTouchIdle,
                                        final List<Object> payloads) {
            // Every view type is created as a CommodityHolder, so this cast holds for each data
            // row.
            CommodityHolder holder = (CommodityHolder) viewHolder;
            final CommodityListData item = getItem(position);
            UiHelper.bindCommodity(holder, item);
            //商品封面图
            GlideImageLoader.with(SearchItemListFragment.this).load(item.PicUrl)
                    .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(holder.coverImage);
            //点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A new listener is set on each bind, so a recycled row routes to the Url of
                    // the item currently bound to it before logging the click event.
                    UrlRouter.route(SearchItemListFragment.this.getActivity(), item.Url);
                    Analytics.trackEvent("SearchResultGoodsClick");
                }
            });
        }

        @Override
        protected int getSuccessImageRes() {
            return R.drawable.img_no_search;
        }
    }
}
