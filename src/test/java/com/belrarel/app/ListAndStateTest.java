/*
 * Tests GyqAdapter paging against the server's Goods/search call, and checks that MainActivity
 * restores its selected tab when recreated. The paging test hosts a RefreshMoreLayout in a bare
 * Activity with an anonymous adapter. refresh loads page one, and repeated measure and layout
 * passes let the list ask for the rest until the footer row appears. The tab test clicks a tab,
 * recreates the activity through its controller and reads the fragments' hidden state.
 */
package com.belrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import android.support.v4.app.FragmentManager;

import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.groupBooking.GroupBookingFragment;
import com.belrarel.server.StandInServer;
import com.weiliu.belrarel.R;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.widget.ViewByIdHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The paging list every screen's GyqAdapter rests on, and @Argument state across recreation. */
@RunWith(RobolectricTestRunner.class)
public class ListAndStateTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void goodsListPagesByOffsetAndLimitUntilNoMore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshMoreLayout layout = new RefreshMoreLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The anonymous subclass supplies the three hooks: parseList takes the rows out of each
        // page's CommodityData, each row is a bare TextView, and binding shows the item's Title.
        final GyqAdapter<CommodityData, CommodityListData> adapter =
                new GyqAdapter<CommodityData, CommodityListData>(new PageLoader(activity), new ApiRequest("Goods", "search")) {
                    @Override
                    protected List<CommodityListData> parseList(CommodityData data) {
                        return data.List;
                    }

                    @Override
                    protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                        return new ViewByIdHolder(new TextView(parent.getContext()));
                    }

                    @Override
                    protected void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
                        ((TextView) holder.itemView).setText(getItem(position).Title);
                    }
                };
        // A page size of 5 means the 12 seeded goods need three requests (offsets 0, 5 and 10).
        adapter.setPageSize(5);
        layout.setAdapter(adapter);
        // refresh only starts page one; the pages after it are asked for while the list is being
        // laid out below.
        layout.refresh();

        // The seed has 12 goods: pages of 5, 5 and 2, then the "no more" row.
        TestSupport.waitFor(() -> {
            // A measure and layout pass on every poll binds the rows, including the trailing
            // loading row that asks for the next page; the 100000 px height keeps every row inside
            // the layout.
            layout.getRecyclerView().measure(0, 0);
            layout.getRecyclerView().layout(0, 0, 1080, 100000);
            return adapter.getItems().size() == 12;
        });
        // Position 12, one past the last good (0 to 11), holds the footer row.
        assertEquals(R.id.item_type_no_more, adapter.getItemViewType(12));
        // The count is 12 goods plus the single footer row.
        assertEquals(13, adapter.getItemCount());
    }

    @Test
    public void mainScreenKeepsItsTabWhenRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabHost = controller.get().findViewById(R.id.tabHost);
        // Child 2 is the tab whose fragment is GroupBookingFragment, as the asserts below show.
        tabHost.getChildAt(2).performClick();

        // recreate runs the save-and-restore cycle and hands back a new instance, so the asserts
        // read the restored screen.
        MainActivity recreated = controller.recreate().get();

        // The restored tab stays selected: its fragment is shown and the home tab's stays hidden.
        FragmentManager fm = recreated.getSupportFragmentManager();
        assertFalse(fm.findFragmentByTag(GroupBookingFragment.class.getName()).isHidden());
        assertTrue(fm.findFragmentByTag(HomeFragment.class.getName()).isHidden());
        // homeVisible is a static flag on MainActivity; restoring a tab other than home must leave
        // it false.
        assertFalse(MainActivity.homeVisible);
    }
}
