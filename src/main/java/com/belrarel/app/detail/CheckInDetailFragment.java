package com.belrarel.app.detail;

import android.os.Bundle;
import android.view.View;

import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.tiXian.TiXianActivity;
import com.weiliu.belrarel.R;

/**
 * Check-in history uses module "Me" with getSignList. Its button opens TiXianActivity on the
 * checkin tab and logs the click.
 */
public class CheckInDetailFragment extends BalanceDetailFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 签到明细
		titleView.setText(R.string.total_check_in_detail);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TiXianActivity.startWithTab(v.getContext(), TiXianActivity.Tab.checkin);
				Analytics.trackClick("MyProfit", "签到明细-提现按钮-被点击");
			}
		});
	}

	@Override
	protected String getApiModule() {
		return "Me";
	}

	@Override
	protected String getApiMethod() {
		return "getSignList";
	}
}
