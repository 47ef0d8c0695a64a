/*
 * Shows the user's orders as a row of tabs over a ViewPager, with one OrderItemFragment page for
 * each Tab constant, in declaration order. start() passes the chosen tab's name as the "tab"
 * extra, and on first creation onCreate turns it into a page index and opens that page without
 * animation. Page selections are reported to Analytics with the tab's label. The dimness view
 * opens the help URL from InitData, the foreground view closes the screen, and the bind button
 * opens the order confirm dialog.
 */
package com.belrarel.app.order;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.OrderConfirmDialogFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.Argument;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class MyOrderActivity extends MustLoginActivity {

	public static void start(Context context) {
		// Opens on Tab.all, which is page 0.
		start(context, Tab.all);
	}

	public static void start(Context context, Tab tab) {
		Bundle bundle = new Bundle();
		bundle.putString("tab", tab.name());
		ActivityLauncher.start(context, MyOrderActivity.class, bundle);
	}

	@ViewInject(R.id.tabLayout) TabLayout tabLayout;
	@ViewInject(R.id.viewPager) ViewPager viewPager;
	@ViewInject(R.id.order_dimness) View orderDimness;
	@ViewInject(R.id.foreground_home) View foreground;
	@ViewInject(R.id.bind_order) View bindOrderButton;
	/**
	 * Page shown first. It is taken from the "tab" extra only on first creation, and stays 0
	 * (Tab.all) when the extra is missing or empty.
	 */
	@Argument private int tabIndex;

	/**
	 * Ordinals double as page indexes, 0 to 3, and OrderItemFragment sends ordinal + 1 as the
	 * server Status, so reordering constants changes both.
	 */
	public enum Tab {
		all(R.string.MyOrderActivity_status1),
		payment(R.string.MyOrderActivity_status2),
		confirmed(R.string.MyOrderActivity_status3),
		invalid(R.string.MyOrderActivity_status4);

		/**
		 * String resource id used for the tab title and for the analytics label.
		 */
		final int label;

		Tab(int label) {
			this.label = label;
		}
	}

	private OrderPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		if (savedInstanceState == null) {
			String tab = getIntent().getStringExtra("tab");
			if (!TextUtils.isEmpty(tab)) {
				// The name written by start() maps back to its constant, so "payment" gives index
				// 1. A name that is not a constant makes valueOf throw IllegalArgumentException.
				tabIndex = Tab.valueOf(tab).ordinal();
			}
		}

		// A limit equal to the page count keeps all four pages alive, so swiping does not destroy
		// and reload a list.
		viewPager.setOffscreenPageLimit(Tab.values().length);
		viewPager.setAdapter(adapter = new OrderPagerAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		// The listener is added after this call, so this first selection is not reported to
		// Analytics.
		viewPager.setCurrentItem(tabIndex, false);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {
				// position is a valid index into Tab.values() because the adapter's count is the
				// number of constants.
				Analytics.trackShow("MyOrder", getString(Tab.values()[position].label));
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});

		// 点击订单蒙层，显示帮助
		orderDimness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InitData initData = InitData.read();
				// When InitData.read() returns null, no page opens, but the click is still
				// tracked.
				if (initData != null) {
					UrlRouter.route(MyOrderActivity.this, initData.HelpUrl);
				}
				Analytics.trackShow("MyOrder", "订单有疑问，查看帮助");
			}
		});

		foreground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		bindOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OrderConfirmDialogFragment.show(MyOrderActivity.this, null, false, 1);
				Analytics.trackShow("MyOrder", "绑定订单");
			}
		});
	}

	// 每次获取资源时都按系统默认配置（如字体缩放）更新
	@Override
	public Resources getResources() {
		// Each call applies a fresh default Configuration, such as font scale 1.0, to the
		// Resources object, so the user's system font scaling is ignored for every lookup.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	class OrderPagerAdapter extends FragmentPagerAdapter {

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return OrderItemFragment.newInstance(Tab.values()[position]);
		}

		@Override
		public int getCount() {
			return Tab.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(Tab.values()[position].label);
		}
	}
}
