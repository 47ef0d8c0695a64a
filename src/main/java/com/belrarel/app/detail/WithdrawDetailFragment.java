package com.belrarel.app.detail;

import android.os.Bundle;
import android.view.View;

import com.weiliu.belrarel.R;

/**
 * Withdrawal history uses module "Money" with orderList, and hides the withdraw button.
 */
public class WithdrawDetailFragment extends BalanceDetailFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 提现明细
		titleView.setText(R.string.total_withdraw);
		moreButton.setVisibility(View.GONE);
	}

	@Override
	protected String getApiModule() {
		return "Money";
	}

	@Override
	protected String getApiMethod() {
		return "orderList";
	}
}
