/*
 * Shows a paged list of money records with a total above it. onViewCreated builds an ApiRequest
 * from the module and method hooks, wraps it in DetailAdapter over the fragment's PageLoader, and
 * hands the adapter to the RefreshMoreLayout. The layout refreshes each time the fragment becomes
 * visible. DetailAdapter maps each DetailItemData onto a row holder. After every parsed response
 * it passes the raw JSON to bindTotal, which subclasses may override to fill the header.
 */
package com.belrarel.app.detail;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

/**
 * Base for the detail tabs. Subclasses choose the list through getApiModule and getApiMethod. Both
 * are called inside super.onViewCreated, so overrides must not rely on state set after it.
 */
public class BalanceDetailFragment extends GyqFragment {

	@ViewInject(R.id.title) TextView titleView;
	@ViewInject(R.id.button) View moreButton;
	@ViewInject(R.id.value) TextView valueView;
	@ViewInject(R.id.refreshMoreLayout) RefreshMoreLayout refreshLayout;
	/**
	 * Assigned in onViewCreated and null before it.
	 */
	DetailAdapter adapter;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_balance_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The base hooks give module "Money" and method "getMoney". Subclasses replace one or
		// both.
		ApiRequest request = new ApiRequest(getApiModule(), getApiMethod());
		adapter = new DetailAdapter(getPageLoader(), request);
		refreshLayout.setAdapter(adapter);
	}

	protected String getApiModule() {
		return "Money";
	}

	protected String getApiMethod() {
		return "getMoney";
	}

	@Override
	public void onVisibleChanged(boolean visible) {
		super.onVisibleChanged(visible);
		if (visible) {
			// Refreshes on every show, not just the first, so switching back to a tab reloads its
			// data.
			refreshLayout.refresh();
		}
	}

	private class DetailAdapter extends GyqAdapter<List<DetailItemData>, DetailItemData> {

		public DetailAdapter(PageLoader pageLoader, HttpRequest dataRequest) {
			super(pageLoader, dataRequest);
		}

		@Override
		public void attachToRecyclerView(RecyclerView listView) {
			super.attachToRecyclerView(listView);
			// Each row gets a vertical divider drawn with the app's line_horizontal_eee drawable.
			DividerItemDecoration decoration = new DividerItemDecoration(BalanceDetailFragment.this.getContext(), DividerItemDecoration.VERTICAL);
			decoration.setDrawable(BalanceDetailFragment.this.getResources().getDrawable(R.drawable.line_horizontal_eee));
			listView.addItemDecoration(decoration);
		}

		@Override
		protected void onResponseParsed(JsonElement response, boolean fromCache) {
			// The base parse runs first. bindTotal then sees the whole response, cached ones
			// included.
			super.onResponseParsed(response, fromCache);
			bindTotal(response, fromCache);
		}

		@Override
		protected int getSuccessImageRes() {
			return R.drawable.img_no_maney;
		}

		@Override
		protected List<DetailItemData> parseList(List<DetailItemData> itemDatas) {
			return itemDatas;
		}

		@Override
		protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			// Row views come from detail_item; the holder's @ViewInject fields must match ids in
			// that layout.
			return new DetailItemHolder(BalanceDetailFragment.this.getLayoutInflater().inflate(R.layout.detail_item, parent, false));
		}

		@Override
		protected void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
			DetailItemHolder detailItemHolder = (DetailItemHolder) holder;
			DetailItemData data = getItem(position);
			detailItemHolder.moneyView.setText(data.Money);
			detailItemHolder.moneyView.setActivated(true);
			detailItemHolder.titleView.setText(data.Title);
			detailItemHolder.typeView.setText(data.Type);
			detailItemHolder.timeView.setText(data.CreateTime);
		}
	}

	/**
	 * fromCache is ignored here; every parsed page overwrites the total.
	 */
	protected void bindTotal(JsonElement response, boolean fromCache) {
		// Requires the response to be a JSON object with a TotalMoney field. Gson's get returns
		// null when the key is absent.
		valueView.setText(response.getAsJsonObject().get("TotalMoney").getAsString());
	}

	private static class DetailItemHolder extends ViewByIdHolder {
		@ViewInject(R.id.title) TextView titleView;
		@ViewInject(R.id.money) TextView moneyView;
		@ViewInject(R.id.type) TextView typeView;
		@ViewInject(R.id.time) TextView timeView;

		public DetailItemHolder(View itemView) {
			super(itemView);
		}
	}
}
