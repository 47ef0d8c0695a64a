/*
 * Shows a two-page tabbed list of invited friends to a user who must be logged in. start stores a
 * page index as the "position" extra, and onCreate reads that extra back and builds a
 * MyInviteAdapter over cateTypes. It then attaches the adapter to the ViewPager, jumps to that
 * page, binds the TabLayout to the pager and reports each later page change to Analytics.
 */
package com.belrarel.app.invite;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CateData;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

import java.util.Arrays;
import java.util.List;

public class MyInviteActivity extends MustLoginActivity {
    @ViewInject(R.id.tab_viewpager)
    ViewPager viewPager;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @Argument
    List<CateData> cateTypes = Arrays.asList(new CateData(1, "一级好友"), new CateData(2, "二级好友"));
    private int initialPosition;
    private MyInviteAdapter adapter;

    public static void start(Context context) {
        start(context, 0);
    }

    /**
     * position is a zero-based page index into cateTypes, so 0 opens the first category.
     */
    public static void start(Context context, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        ActivityLauncher.start(context, MyInviteActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);

        initialPosition = getIntent().getIntExtra("position", 0);
        adapter = new MyInviteAdapter(getSupportFragmentManager(), cateTypes);

        // With a limit of 1 and only two pages, both page fragments are kept once the pager has
        // laid out.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // The jump happens before the tabs are bound, so setupWithViewPager starts with the
        // matching tab selected; false means the jump is not animated.
        viewPager.setCurrentItem(initialPosition, false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The listener is added after the initial jump, so only later page changes are tracked and
        // the opening page is not.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label is the one-based page number plus a fixed suffix, so position 0 gives
                // "1级好友".
                Analytics.trackShow("MyInvite", (position + 1) + "级好友");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
