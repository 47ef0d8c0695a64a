/*
 * Shows a paged, refreshable list of group-purchase goods loaded through the
 * groupPurchaseGoodsList request, with a header row at the top and a title that fades in as the
 * list scrolls. The adapter's parseList puts an empty placeholder at index 0, so position 0 binds
 * as the header (my-bookings and strategy links) and later positions bind as goods rows.
 * onResponseParsed keeps the response's "Rule" array in strategyList, which the header's strategy
 * click hands to the dialog. The scroll listener and view holder creation both write scrollY and
 * feed updateTitleAlpha, and the list reloads whenever the fragment becomes visible.
 */
package com.belrarel.app.main.groupBooking;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.GroupBookingData;
import com.belrarel.app.data.GroupBookingStrategyData;
import com.belrarel.app.dialog.GroupBookingStrategyFragment;
import com.belrarel.app.main.MainFragment;
import com.belrarel.app.myGroupBooking.MyGroupBookingActivity;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.List;

public class GroupBookingFragment extends MainFragment {
    /**
     * Last scroll offset in pixels, overwritten by the scroll listener and by
     * onCreateItemViewHolder.
     */
    @Argument
    int scrollY = 0;

    /**
     * Replaced with a new list whenever a response carries "Rule"; when a response lacks it, the
     * previous value is kept.
     */
    @Argument
    public ArrayList<GroupBookingStrategyData> strategyList;

    @ViewInject(R.id.title_name)
    TextView titleView;
    @ViewInject(R.id.background)
    View backgroundView;
    @ViewInject(R.id.refresh_more_layout)
    RefreshMoreLayout refreshMoreLayout;

    private GroupBookingAdapter adapter;

    /**
     * Left empty; reloading is driven by onVisibleChanged instead.
     */
    @Override
    public void refresh() {
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_booking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
        setupScrollListener();
    }

    private void setupScrollListener() {
        // Starts the title fully transparent before any scroll event arrives.
        updateTitleAlpha(0);
        refreshMoreLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is read from the layout manager on each event rather than summed from
                // dy.
                scrollY = UiHelper.getScrollOffset((LinearLayoutManager) recyclerView.getLayoutManager());
                ErrorLogger.log("GroupBookingFragment.this.scrollY: " + scrollY);
                updateTitleAlpha(scrollY);
            }
        });
    }

    // Fades the title in over the first 50dp of scrolling.
    private void updateTitleAlpha(int scrollOffset) {
        // The pixel offset is converted to dp so the fade distance does not depend on screen
        // density, e.g. 25dp gives alpha 0.5, 80dp clamps to 1, and an offset of 0 leaves alpha at
        // 0.
        float offsetDp = DensityUtils.pxToDp(GyqApplication.getInstance(), scrollOffset);
        float alpha = 0;
        if (offsetDp > 0) {
            alpha = offsetDp / 50;
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 1) {
                alpha = 1;
            }
        }
        titleView.setAlpha(alpha);
    }

    private void setupAdapter() {
        ApiRequest apiRequest = new ApiRequest("Index", "groupPurchaseGoodsList");
        // The adapter pages through this request using the fragment's page loader.
        adapter = new GroupBookingAdapter(getPageLoader(), apiRequest);
        refreshMoreLayout.setAdapter(adapter);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // Each time the fragment becomes visible the list is reloaded; becoming hidden
            // triggers nothing.
            refreshMoreLayout.refresh();
        }
    }

    /**
     * One holder class serves both layouts: header binding uses only myGroupBookingView and
     * groupBookingLayout, goods binding uses the remaining views.
     */
    private static class GroupBookingItemHolder extends ViewByIdHolder {
        @ViewInject(R.id.iv_cover)
        ImageView coverImage;

        @ViewInject(R.id.tv_title)
        TextView titleText;

        @ViewInject(R.id.pin_number)
        TextView pinNumberText;

        @ViewInject(R.id.tv_sales_num)
        TextView salesNumText;

        @ViewInject(R.id.tv_group_purchase_price)
        TextView priceText;

        @ViewInject(R.id.btn)
        Button buyButton;

        @ViewInject(R.id.my_group_booking)
        View myGroupBookingView;

        @ViewInject(R.id.group_booking_gl)
        View groupBookingLayout;

        public GroupBookingItemHolder(View itemView) {
            super(itemView);
        }
    }

    private class GroupBookingAdapter extends GyqAdapter<List<GroupBookingData>, GroupBookingData> {
        public GroupBookingAdapter(PageLoader pageLoader, HttpRequest request) {
            super(pageLoader, request);
        }

        @Override
        protected List<GroupBookingData> parseList(List<GroupBookingData> data) {
            // The header background view is hidden once parsed data arrives.
            backgroundView.setVisibility(View.GONE);
            // Placeholder item for the header at position 0
            data.add(0, new GroupBookingData());
            return data;
        }

        @Override
        protected void onResponseParsed(JsonElement json, boolean fromCache) {
            super.onResponseParsed(json, fromCache);
            // Assumes the response root is a JSON object; getAsJsonObject throws otherwise.
            JsonObject jsonObject = json.getAsJsonObject();

            if (jsonObject.has("Rule")) {
                // Each element of the "Rule" array is parsed into a GroupBookingStrategyData.
                List<GroupBookingStrategyData> list =
                        JsonUtils.parseList(jsonObject.get("Rule").getAsJsonArray(), new TypeToken<GroupBookingStrategyData>() {
                        }.getType());
                // A new list replaces the old one, so strategies from earlier responses are not
                // appended to.
                strategyList = new ArrayList<>();
                strategyList.addAll(list);
            }
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // The offset is also recomputed when holders are created, so the title alpha is
            // refreshed as rows are laid out and not only on scroll events.
            scrollY = UiHelper.getScrollOffset((LinearLayoutManager) refreshMoreLayout.getRecyclerView().getLayoutManager());
            updateTitleAlpha(scrollY);

            // Type 1 comes only from position 0, so only the header gets the background layout.
            if (viewType == 1) {
                return new GroupBookingItemHolder(getLayoutInflater().inflate(R.layout.fragment_group_booking_bg, parent, false));
            } else {
                return new GroupBookingItemHolder(getLayoutInflater().inflate(R.layout.fragment_group_booking_list, parent, false));
            }
        }

        @Override
        protected int getDataItemViewType(int position) {
            // Position 0 is always the header placeholder inserted by parseList. Everything
            // after it is a goods row.
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
            GroupBookingItemHolder itemHolder = (GroupBookingItemHolder) holder;

            // Margins are reset first because holders are recycled; a holder that once showed row
            // 1 would otherwise keep its negative top margin at another position.
            UiHelper.setMargins(itemHolder.itemView, 0, 0, 0, 0);

            if (position == 0) {
                itemHolder.myGroupBookingView.setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onLoggedInClick(View v) {
                        MyGroupBookingActivity.start(getActivity());
                        Analytics.trackClick("Shopping1Yuan", "我的拼团");
                    }
                });
                itemHolder.groupBookingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes whatever strategyList holds at the moment of the click.
                        GroupBookingStrategyFragment.show(null, GroupBookingFragment.this, strategyList);
                        Analytics.trackClick("Shopping1Yuan", "拼团攻略");
                    }
                });
            } else {
                // The first goods item overlaps the header background
                if (position == 1) {
                    // The row is pulled up by 300dp converted to pixels, so it starts 300dp higher
                    // than where the header alone would place it.
                    UiHelper.setMargins(itemHolder.itemView, 0, -DensityUtils.dpToPx(GyqApplication.getInstance(), 300.0F), 0, 0);
                }

                // Positions line up with the list returned by parseList, so the goods start at
                // position 1 behind the placeholder.
                final GroupBookingData item = getItem(position);

                GlideImageLoader.with(GroupBookingFragment.this)
                        .load(item.Pic)
                        .apply(UiHelper.defaultRequestOptions()
                                .placeholder(R.drawable.placeholder_square))
                        .into(itemHolder.coverImage);

                itemHolder.titleText.setText(item.Title);
                itemHolder.pinNumberText.setText(item.GroupScale);
                itemHolder.salesNumText.setText(item.SalesNum);
                itemHolder.priceText.setText(item.GroupPurchasePrice);

                // The whole row and the buy button record the same click event and route to the
                // item's Url.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackClick("Shopping1YuanGoodsClick", item.Title);
                        UrlRouter.route(getActivity(), item.Url);
                    }
                });

                itemHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackClick("Shopping1YuanGoodsClick", item.Title);
                        UrlRouter.route(getActivity(), item.Url);
                    }
                });
            }
        }
    }
}
