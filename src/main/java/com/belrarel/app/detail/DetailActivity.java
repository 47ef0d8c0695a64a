/*
 * Hosts the detail tabs in a ViewPager under a scrollable TabLayout. Each page's fragment is built
 * reflectively from its Tab constant's class, so page order and count follow the enum. The
 * starting tab comes from the "tab" extra written by start and is resolved by enum name. Each page
 * selection is logged. Every resume reloads the Alipay info into aliPayData.
 */
package com.belrarel.app.detail;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.AlipayData;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class DetailActivity extends MustLoginActivity {

	public static void start(Context context) {
		start(context, Tab.income);
	}

	public static void start(Context context, Tab tab) {
		Bundle bundle = new Bundle();
		// The tab is stored by enum name, so onCreate can map it back with Tab.valueOf.
		bundle.putString("tab", tab.name());
		ActivityLauncher.start(context, DetailActivity.class, bundle);
	}

	@ViewInject(R.id.tabLayout) TabLayout tabLayout;
	@ViewInject(R.id.viewPager) ViewPager viewPager;
	@Argument private int tabIndex;
	@Argument private AlipayData aliPayData;
	private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			// Position equals enum ordinal. Fragment.instantiate needs each fragment class to have
			// a public no-argument constructor.
			String className = Tab.values()[position].fragmentClass.getName();
			return Fragment.instantiate(DetailActivity.this, className);
		}

		@Override
		public int getCount() {
			return Tab.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(Tab.values()[position].label);
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		// The extra is read only on first creation; a missing or empty extra leaves tabIndex
		// unchanged. Example: "CheckInDetail" gives index 2, and an unknown name makes valueOf
		// throw.
		if (savedInstanceState == null) {
			String tab = getIntent().getStringExtra("tab");
			if (!TextUtils.isEmpty(tab)) {
				tabIndex = Tab.valueOf(tab).ordinal();
			}
		}
		// The limit equals the tab count, so every tab's fragment is kept alive once created.
		viewPager.setOffscreenPageLimit(Tab.values().length);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		// The jump is not animated. It happens before the listener is attached, so the initial
		// page is not logged by onPageSelected.
		viewPager.setCurrentItem(tabIndex, false);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Analytics.trackShow("MyProfit", getString(Tab.values()[position].label));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
    }

	@Override
	protected void onResume() {
		super.onResume();
		loadAliPayInfo();
	}

	private void loadAliPayInfo() {
		ApiRequest apiRequest = new ApiRequest("Account", "getAliPayInfo");
		getPageLoader().startRequest(apiRequest, new ApiCallback<AlipayData>() {
			@Override
			public void onSuccess(AlipayData alipayData, String message) {
				aliPayData = alipayData;
			}

			@Override
			public void onFailure(AlipayData data, int httpStatus
					, int statusCode, String message, Throwable error) {
				// Only HTTP 200 with status code 201 clears the stored info. Any other failure
				// keeps the previous value.
				if (httpStatus == 200 && statusCode == 201) {
					aliPayData = null;
				}
			}
		});
	}

	@Override
	public Resources getResources() {
		// On every call the resources are updated with a default Configuration, whose font scale
		// is 1. The screens here therefore ignore the user's text-size setting.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * Constant order is page order, and constant names are the values passed in the "tab" extra.
	 * Reordering or renaming changes both.
	 */
	public enum Tab {
		income(R.string.income_detail, IncomeDetailFragment.class),
		withdraw(R.string.withdraw_detail, WithdrawDetailFragment.class),
		CheckInDetail(R.string.check_in_detail_title, CheckInDetailFragment.class),
		CheckInWithdrawDetail(R.string.check_in_withdraw_detail_title, CheckInWithdrawDetailFragment.class),
		;
		final int label;
		Class<? extends GyqFragment> fragmentClass;

		Tab(int label, Class<? extends GyqFragment> fragmentClass) {
			this.label = label;
			this.fragmentClass = fragmentClass;
		}
	}
}
