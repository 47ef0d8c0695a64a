/*
 * Shows one page of the order list, for a single Tab. newInstance stores the tab name in the
 * arguments. onViewCreated turns it back into a Tab and builds a "myOrderList" request whose
 * Status is the ordinal plus 1, and an OrderListAdapter pages through the results into the
 * RefreshMoreLayout. Nothing loads until the page first becomes visible. A response may carry a
 * DelayMoneyDialog object, which is kept and shown when a locked order's hint is tapped.
 */
package com.belrarel.app.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.OrderFetcher;
import com.belrarel.app.data.DelayMoneyDialogData;
import com.belrarel.app.dialog.DelayMoneyDialogFragment;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpCallback;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

public class OrderItemFragment extends GyqFragment {

	public static OrderItemFragment newInstance(MyOrderActivity.Tab tab) {
		Bundle bundle = new Bundle();
		bundle.putString("tab", tab.name());
		OrderItemFragment fragment = new OrderItemFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@ViewInject(R.id.refreshMoreLayout) RefreshMoreLayout refreshLayout;
	private OrderListAdapter adapter;
	/**
	 * This is reset in onViewCreated, so a recreated view loads again the next time it becomes
	 * visible.
	 */
	private boolean shownOnce;
	/**
	 * Starts as Tab.all and is replaced from the arguments when the view is first created.
	 */
	@Argument private MyOrderActivity.Tab tab = MyOrderActivity.Tab.all;
	/**
	 * Stays null until a parsed response contains DelayMoneyDialog, then holds the latest such
	 * value.
	 */
	@Argument private DelayMoneyDialogData delayMoneyData;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState == null) {
			// The arguments come from newInstance, so the string is always a Tab constant name.
			tab = MyOrderActivity.Tab.valueOf(getArguments().getString("tab"));
		}
		ApiRequest request = new ApiRequest("Order", "myOrderList");
		// Status values by tab are: all 1, payment 2, confirmed 3, invalid 4.
		request.getParams().put("Status", tab.ordinal() + 1);
		adapter = new OrderListAdapter(getPageLoader(), request);
		refreshLayout.setAdapter(adapter);
		shownOnce = false;
	}

	@Override
	public void onVisibleChanged(boolean visible) {
		super.onVisibleChanged(visible);
		// Only the first time the page becomes visible triggers a refresh; later visibility
		// changes keep the loaded list.
		if (visible && !shownOnce) {
			shownOnce = true;
			refreshLayout.refresh();
		}
	}

	private class OrderListAdapter extends GyqAdapter<List<OrderData>, OrderData> {
		public OrderListAdapter(PageLoader loader, HttpRequest request) {
			super(loader, request);
		}

		@Override
		protected void loadPage(int offset, int limit) {
			// Only for offset 0, OrderFetcher.fetchOrders runs alongside the normal load, with no
			// callback so its result is not used here.
			if (offset == 0) {
				OrderFetcher.fetchOrders(OrderItemFragment.this.getContext(), null);
			}
			super.loadPage(offset, limit);
		}

		@Override
		protected List<OrderData> parseList(List<OrderData> datas) {
			// The response list is used as is.
			return datas;
		}

		@Override
		protected void onResponseParsed(JsonElement response, boolean fromCache) {
			// Non-object responses are ignored. When the key is absent, the previous
			// delayMoneyData is kept, and cached responses update it too.
			if (response.isJsonObject()) {
				JsonObject json = response.getAsJsonObject();

				if (json.has("DelayMoneyDialog")) {
					JsonObject delayDialog = json.get("DelayMoneyDialog").getAsJsonObject();
					// The object is turned back into a string so that Gson can map it onto
					// DelayMoneyDialogData.
					delayMoneyData = new Gson().fromJson(delayDialog.toString(), DelayMoneyDialogData.class);
				}
			}
		}

		@Override
		protected int getSuccessImageRes() {
			// The invalid tab has its own empty-list image.
			if (tab == MyOrderActivity.Tab.invalid) {
				return R.drawable.img_no_invalid_order;
			} else {
				return R.drawable.img_no_order;
			}
		}

		@Override
		protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			return new OrderItemHolder(getLayoutInflater().inflate(R.layout.order_item, parent, false));
		}

		@Override
		protected void onBindItemViewHolder(ViewByIdHolder holder, final int position, boolean isTouchIdle, List<Object> payloads) {
			OrderItemHolder orderItemHolder = (OrderItemHolder) holder;
			final OrderData data = getItem(position);
			GlideImageLoader.with(OrderItemFragment.this).load(data.PicUrl).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(orderItemHolder.icon);
			orderItemHolder.title.setText(data.ProductTitle);
			orderItemHolder.date.setText(data.OrderCreateTime);
			orderItemHolder.orderNumber.setText(data.TradeOrderId);
			orderItemHolder.price.setText(getString(R.string.rmb).concat(data.Price));
			orderItemHolder.fanPrice.setText(getString(R.string.rmb).concat(data.Money));

			// Holders are recycled, so every bind re-enables the row.
			orderItemHolder.itemView.setEnabled(true);

			// The codes do not map in order: "3" uses the status2 resources and "4" the status3
			// ones.
			switch (data.OrderStatus) {
				case "2":
					orderItemHolder.orderStatus.setText(R.string.OrderItemFragment_orderStatus1);
					orderItemHolder.orderStatus.setTextColor(getResources().getColor(R.color.order_status1));
					orderItemHolder.orderStatus.setBackgroundResource(R.drawable.rect_order_status1);
					break;
				case "4":
					orderItemHolder.orderStatus.setText(R.string.OrderItemFragment_orderStatus3);
					orderItemHolder.orderStatus.setTextColor(getResources().getColor(R.color.order_status3));
					orderItemHolder.orderStatus.setBackgroundResource(R.drawable.rect_order_status3);
					break;
				case "3":
					orderItemHolder.orderStatus.setText(R.string.OrderItemFragment_orderStatus2);
					orderItemHolder.orderStatus.setTextColor(getResources().getColor(R.color.order_status2));
					orderItemHolder.orderStatus.setBackgroundResource(R.drawable.rect_order_status2);
					break;
			}

			// TextUtils.equals treats a null LockStatus as unlocked. The else branch clears the
			// listener so a recycled row does not keep the previous item's click action.
			if (TextUtils.equals(data.LockStatus, "1")) {
				orderItemHolder.hint.setVisibility(View.VISIBLE);
				orderItemHolder.hint.setText(data.LockDesc);
				orderItemHolder.hint.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// delayMoneyData is read at click time, so the dialog gets whatever the
						// latest response supplied, possibly null.
						DelayMoneyDialogFragment.show(null, OrderItemFragment.this, delayMoneyData);
					}
				});
			} else {
				orderItemHolder.hint.setVisibility(View.GONE);
				orderItemHolder.hint.setOnClickListener(null);
			}
		}
	}

	/**
	 * Being a static class, it holds no reference to the fragment.
	 */
	private static class OrderItemHolder extends ViewByIdHolder {
		@ViewInject(R.id.order_item_icon) ImageView icon;
		@ViewInject(R.id.order_item_title) TextView title;
		@ViewInject(R.id.order_item_date) TextView date;
		@ViewInject(R.id.order_item_orderNumber) TextView orderNumber;
		@ViewInject(R.id.order_item_orderStatus) TextView orderStatus;
		@ViewInject(R.id.order_item_fanPrice) TextView fanPrice;
		@ViewInject(R.id.order_item_price) TextView price;
		@ViewInject(R.id.order_hint) TextView hint;

		public OrderItemHolder(View itemView) {
			super(itemView);
		}
	}
}
