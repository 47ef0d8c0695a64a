/*
 * Shows a paged goods list for one category, filtered by the type currently selected in
 * Goods99Activity. The category arrives as a parcelable argument, and onViewCreated builds a
 * "Goods"/"get99Goods" request with CateId and the activity's currentTypeKey and hands it to
 * GoodsListAdapter, which fetches pages and parses each response. The fragment registers with the
 * activity so that a type change calls refresh, which rewrites the parameters, scrolls to the top
 * and reloads. Rows use a VIP or non-VIP layout depending on the user's state, and a click logs
 * analytics and then routes to the item's Url. The listener is removed in onDestroyView, and the
 * grid helper is detached in onDestroy.
 */
package com.belrarel.app.main.goods99;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CateData;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.GyqGridLayoutHelp;
import com.belrarel.app.util.RoundedCornersTransform;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.HashMap;
import java.util.List;

public class Goods99ListFragment extends GyqFragment implements Goods99Activity.Refreshable {
    @ViewInject(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshLayout;

    /**
     * Recreated with each view; refresh writes into its parameters, so refresh is valid only
     * between onViewCreated and onDestroyView, which is exactly when the fragment is registered.
     */
    GoodsListAdapter listAdapter;

    @Argument
    private CateData cate;

    /**
     * Stores the category in the arguments Bundle, so it is restored if the system recreates the
     * fragment.
     */
    public static Goods99ListFragment newInstance(CateData cate) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATE_DATA, cate);
        Goods99ListFragment fragment = new Goods99ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_CATE_DATA = "ARG_CATE_DATA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment not created through newInstance has no arguments, and this line would throw.
        cate = getArguments().getParcelable(ARG_CATE_DATA);
    }

    /**
     * Read by Goods99Adapter.getItemPosition to locate this page after the category list changes.
     */
    public CateData getCate() {
        return cate;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods99_list, container, false);
    }


    private GyqGridLayoutHelp gridHelper;

    @ViewInject(R.id.go_top)
    View goTopView;

    private Goods99Activity activity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApiRequest request = new ApiRequest("Goods", "get99Goods");
        // The cast assumes Goods99Activity is the host; both refresh and the click analytics read
        // its current title and type key.
        activity = (Goods99Activity) getActivity();
        if (activity != null) {
            activity.addRefreshListener(this);
        }

        // CateId fixes the page to its category, while TypeKey takes whichever type is selected at
        // the moment the view is created.
        request.getParams().put("CateId", cate.CateId);
        request.getParams().put("TypeKey",activity.currentTypeKey);
        listAdapter = new GoodsListAdapter(getPageLoader(), request);
        listAdapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(listAdapter);
        // Kept so that onDestroy can detach it.
        gridHelper = new GyqGridLayoutHelp(refreshLayout, true);
        refreshLayout.refresh();

        goTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!refreshLayout.canScrollVertically(-1)) {
                    refreshLayout.getRecyclerView().smoothScrollToPosition(0);
                }
            }
        });

        refreshLayout.refresh();
    }

    @Override
    public void refresh() {

        listAdapter.getParams().put("CateId", cate.CateId);
        // CateId is written again unchanged, and TypeKey picks up the newly selected type; the
        // list then jumps to offset 0 so the reloaded first page starts at the top.
        listAdapter.getParams().put("TypeKey", activity.currentTypeKey);
        ((LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0, 0);

        refreshLayout.refresh();
    }

    /**
     * Loads pages of CommodityData responses and turns each response into CommodityListData rows,
     * with a VIP-dependent layout and a divider between rows.
     */
    private class GoodsListAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        private GoodsListAdapter(PageLoader pageLoader, HttpRequest request) {
            super(pageLoader, request);
        }


        @Override
        public void attachToRecyclerView(RecyclerView recyclerView) {
            super.attachToRecyclerView(recyclerView);
            // The divider is added each time the adapter is attached to a RecyclerView, drawn with
            // the shared horizontal line drawable.
            DividerItemDecoration decoration = new DividerItemDecoration(Goods99ListFragment.this.getContext(), DividerItemDecoration.VERTICAL);
            decoration.setDrawable(Goods99ListFragment.this.getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(decoration);
        }

        @Override
        protected void onItemsAdded(int position, int count) {
            super.onItemsAdded(position, count);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData responseData) {
            // Saves the Identity returned with every page before handing over its item list; a
            // null response would throw here.
            UserStore.saveIdentity(responseData.Identity);
            return responseData.List;
        }

        @Override
        protected View createNoMoreView(ViewGroup parent) {
            // Footer view shown once there are no more pages.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_item_99, parent, false);
        }

        @Override
        protected int getDataItemViewType(int position) {
            // All rows share one type, decided by VIP state at the time they are bound: 2 for VIP,
            // 1 otherwise.
            if (UserStore.isVip()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Only type 1 gets the non-VIP layout; any other value gets the VIP layout.
            if (viewType == 1) {
                return new CommodityHolder(Goods99ListFragment.this.getLayoutInflater().inflate(R.layout.common_commodity_no_vip, parent, false));
            } else {
                return new CommodityHolder(Goods99ListFragment.this.getLayoutInflater().inflate(R.layout.common_commodity_vip, parent, false));
            }
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {


            CommodityHolder viewHolder = (CommodityHolder) holder;
            // Declared final so the click listener below opens the item bound at this moment.
            final CommodityListData item = getItem(position);


            UiHelper.bindCommodity(viewHolder, item);

            GlideImageLoader.with(Goods99ListFragment.this)
                    .load(item.PicUrl)
                    .apply(UiHelper.defaultRequestOptions().transform(new RoundedCornersTransform(5, 3)).placeholder(R.drawable.placeholder_square))
                    .into(viewHolder.coverImage);


            // The listener is set again on every bind, so a recycled row always opens its current
            // item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two events are logged before routing: a click labelled with the type title,
                    // and a detail event that maps the formatted type title to this category's
                    // name.
                    Analytics.trackClick("Goods99ItemClick",activity.currentTitle);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(Analytics.formatText(activity.currentTitle), cate.Name);
                    Analytics.trackEventWithParams("Goods99ItemClickDetail", hashMap);
                    UrlRouter.route(Goods99ListFragment.this.getActivity(), item.Url);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by the next onViewCreated.
        if (activity != null) {
            activity.removeRefreshListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null if no view was ever created, for example when the fragment was destroyed
        // before onViewCreated.
        if (gridHelper != null) {
            gridHelper.detach();
        }
    }
}
