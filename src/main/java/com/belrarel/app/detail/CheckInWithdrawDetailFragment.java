package com.belrarel.app.detail;

import android.os.Bundle;
import android.view.View;

import com.weiliu.belrarel.R;

/**
 * Same "Me" module as check-in history, but loads getSignSendMoneyList and hides the withdraw
 * button.
 */
public class CheckInWithdrawDetailFragment extends BalanceDetailFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 提现明细
		titleView.setText(R.string.total_check_in_withdraw_detail);
		moreButton.setVisibility(View.GONE);
	}

	@Override
	protected String getApiModule() {
		return "Me";
	}

	@Override
	protected String getApiMethod() {
		return "getSignSendMoneyList";
	}
}
