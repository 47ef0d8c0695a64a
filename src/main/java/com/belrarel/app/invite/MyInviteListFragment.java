/*
 * Shows one invite category as a refreshable list with two summary values above it. onCreate
 * restores cateData from the fragment arguments. onViewCreated labels the summary cells, picks the
 * endpoint from CateId, creates the inner ListAdapter on the page loader and starts the first
 * refresh. ListAdapter fills in the summary values from each response, shows or hides the invite
 * button and the tab strip depending on whether any rows exist, and binds each row through
 * ItemHolder. The CateId split between 1 and any other value is repeated for the request, the
 * empty image and the empty-click action.
 */
package com.belrarel.app.invite;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CateData;
import com.belrarel.app.data.MakeMoneyRankData;
import com.belrarel.app.main.vip.VipActivity;
import com.belrarel.app.share.ShareActivity;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.more.RefreshMoreAdapter;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

public class MyInviteListFragment extends GyqFragment {
    @Argument
    private CateData cateData;
    @ViewInject(R.id.topLayout)
    ViewGroup topLayout;
    @ViewInject(R.id.refreshMoreLayout)
    RefreshMoreLayout refreshLayout;
    @ViewInject(R.id.layout_invite)
    View inviteLayout;
    @ViewInject(R.id.tab_layout)
    View tabLayout;
    private ListAdapter listAdapter;


    public static MyInviteListFragment newInstance(CateData cateData) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putParcelable("ARG_CATE_DATA", cateData);
        MyInviteListFragment fragment = new MyInviteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the category here sets cateData before onViewCreated reads cateData.CateId.
        // Because the category comes from the arguments, a recreated fragment gets the same
        // category back.
        cateData = getArguments().getParcelable("ARG_CATE_DATA");
    }

    public CateData getCateData() {
        return cateData;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) topLayout.getChildAt(0).findViewById(R.id.label)).setText(R.string.invite_number);
        ((TextView) topLayout.getChildAt(1).findViewById(R.id.label)).setText(R.string.accumulative_get);
        // The invite button stays hidden until parseList sees at least one row.
        inviteLayout.setVisibility(View.GONE);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareActivity.start(getActivity());
            }
        });
        // CateId 1 requests "inviteList", and any other id, for example 2, requests
        // "secondHandInviteList".
        ApiRequest request = cateData.CateId == 1 ? new ApiRequest("Me", "inviteList") : new ApiRequest("Me", "secondHandInviteList");
        // The adapter must exist before it is set on refreshLayout and refresh() starts the first
        // load.
        listAdapter = new ListAdapter(getPageLoader(), request);
        refreshLayout.setAdapter(listAdapter);
        refreshLayout.refresh();

        listAdapter.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same split as the request: id 1 is tracked and opens sharing, and any other
                // id is tracked and opens the VIP page.
                if (cateData.CateId == 1) {
                    Analytics.trackClick("MyInvite", "立即邀请");
                    ShareActivity.start(getActivity());
                } else {
                    Analytics.trackClick("MyInvite", "如何成为VIP");
                    VipActivity.launch(getActivity());
                }
            }
        });
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
    }

    /**
     * Pages of MakeMoneyRankData rows are loaded through the fragment's page loader using the
     * request chosen in onViewCreated.
     */
    private class ListAdapter extends GyqAdapter<List<MakeMoneyRankData>, MakeMoneyRankData> {
        ListAdapter(PageLoader pageLoader, HttpRequest request) {
            super(pageLoader, request);
        }

        @Override
        public void attachToRecyclerView(RecyclerView recyclerView) {
            super.attachToRecyclerView(recyclerView);

            // The VERTICAL orientation draws the divider drawable between stacked rows.
            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        @Override
        protected int getSuccessImageRes() {
            // The image depends on the category: id 1 gets one image and every other id gets the
            // second.
            if (cateData.CateId == 1) {
                return R.drawable.img_no_invite;
            } else {
                return R.drawable.img_no_invite_two;
            }
        }

        @Override
        protected View onCreateStatusView(ViewGroup parent, int viewType, RefreshMoreAdapter.Status status) {
            // Starts from the base status view, then gives it a gray background and pins
            // empty_image to the top centre. The cast requires empty_image's parent to be a
            // FrameLayout; any other parent would throw ClassCastException.
            View view = super.onCreateStatusView(parent, viewType, status);
            view.setBackgroundResource(R.color.f5_gray);
            FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.empty_image).getLayoutParams();
            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // 50dp converted for the current screen density, for example 100px at density 2.
            imageLayoutParams.topMargin = DensityUtils.dpToPx(getActivity(), 50.0f);
            return view;
        }

        @Override
        protected void onResponseParsed(JsonElement response, boolean fromCache) {
            // Runs for cached and live responses alike. Count and TotalMoney are optional, and a
            // missing key leaves the earlier text unchanged. getAsString turns a JSON number into
            // its text form.
            super.onResponseParsed(response, fromCache);

            JsonObject json = response.getAsJsonObject();
            TextView countView = topLayout.getChildAt(0).findViewById(R.id.value);
            TextView totalMoneyView = topLayout.getChildAt(1).findViewById(R.id.value);

            if (json.has("Count")) {
                countView.setText(json.get("Count").getAsString());
            }
            if (json.has("TotalMoney")) {
                totalMoneyView.setText(json.get("TotalMoney").getAsString());
            }
        }

        @Override
        protected List<MakeMoneyRankData> parseList(List<MakeMoneyRankData> list) {
            // getItems() holds the rows already loaded. Both lists are empty only when there are
            // no rows at all, so a later empty page after 10 loaded rows keeps the views visible.
            // The tabLayout here is this fragment's own view.
            if (getItems().size() == 0 && list.size() == 0) {
                inviteLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
            } else {
                inviteLayout.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
            }
            // The list is returned unchanged; this override only toggles visibility.
            return list;
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(R.layout.make_money_rank_item, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
            ItemHolder itemHolder = (ItemHolder) holder;

            MakeMoneyRankData item = getItem(position);


            // The avatar load is bound to this fragment, and the placeholder is shown until the
            // image arrives or if it fails.
            GlideImageLoader.with(MyInviteListFragment.this).load(item.Avatar).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.leftbar_img_user)).into(itemHolder.head);
            itemHolder.name.setText(item.Nick);
            itemHolder.time.setText(item.CreateTime);
            itemHolder.commission.setText(item.Money);
            // The row is activated only when VipType is exactly 1; any other value leaves it
            // unactivated.
            itemHolder.vipTypeLayout.setActivated(item.VipType == 1);
        }
    }

    /**
     * The fields are injected from the ids in make_money_rank_item, which onCreateItemViewHolder
     * inflates.
     */
    class ItemHolder extends ViewByIdHolder {
        @ViewInject(R.id.head)
        ImageView head;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.ti_cheng)
        TextView commission;
        @ViewInject(R.id.vip_type_layout)
        View vipTypeLayout;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
