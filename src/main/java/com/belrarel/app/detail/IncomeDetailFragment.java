package com.belrarel.app.detail;

import android.os.Bundle;
import android.view.View;

import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.tiXian.TiXianActivity;
import com.weiliu.belrarel.R;

/**
 * Income tab uses module "Money" but calls getList rather than the base getMoney. Its button
 * opens TiXianActivity and logs the click.
 */
public class IncomeDetailFragment extends BalanceDetailFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 推广收益
		titleView.setText(R.string.total_income);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 推广收益-跳转到提现
				TiXianActivity.start(v.getContext());
				Analytics.trackClick("MyProfit", "收益明细-提现按钮-被点击");
			}
		});
	}

	@Override
	protected String getApiModule() {
		return "Money";
	}

	@Override
	protected String getApiMethod() {
		return "getList";
	}
}
