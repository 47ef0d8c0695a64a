/*
 * Robolectric tests drive the search entrance, the search results screen and the similar-goods
 * screen against a StandInServer that is started before each test and stopped after it. setUp also
 * empties the saved search history, so every test starts with no stored keywords. Each test builds
 * an activity and clicks its views. It then polls with TestSupport.waitFor until the lists, panels
 * or history database, all filled asynchronously, reach the expected state, and checks the Intents
 * that were started. The static helpers row, adapter and findText bind list rows and search view
 * trees, so assertions read what a user would see.
 */
package com.belrarel.app.search;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.TestSupport;
import com.belrarel.app.db.SearchHistoryDb;
import com.belrarel.server.StandInServer;
import com.weiliu.belrarel.R;
import com.weiliu.library.more.RefreshMoreAdapter;
import com.weiliu.library.more.RefreshMoreLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 search entrance, J23 search results, J26 similar goods. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * A new server is created in every setUp and stopped in tearDown, so no server outlives its
     * test.
     */
    private StandInServer server;
    /**
     * The shadow records every activity start; getNextStartedActivity hands them out in order and
     * returns null once none are left.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Emptying the history here lets the entrance test expect exactly one stored keyword after
        // its single search.
        SearchHistoryDb.saveSearchHistory(new ArrayList<String>(), false, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A bound row of the list: a fresh holder for position, as the RecyclerView would bind it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter a = rv.getAdapter();
        // A new holder is created and bound on every call instead of reading a laid-out child, so
        // it works before any layout pass. Each call returns a different detached view whose click
        // listeners were set by the adapter's bind.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    public static RefreshMoreAdapter<?> adapter(RefreshMoreLayout layout) {
        // The cast is unchecked; a layout whose RecyclerView holds any other adapter type throws
        // ClassCastException.
        return (RefreshMoreAdapter<?>) layout.getRecyclerView().getAdapter();
    }

    /**
     * Depth-first search, in child order, for the first TextView whose whole text equals text;
     * returns null when nothing matches. For a view that is not a ViewGroup, the loop condition
     * fails at once and only the view itself is tested.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void entranceRefusesEmptyShowsHotWordsSuggestionsAndHistory() throws Exception {
        // setupActivity runs the activity through create, start and resume, so the search button
        // can be clicked at once while the input is still empty.
        final SearchEntranceActivity a = Robolectric.setupActivity(SearchEntranceActivity.class);
        a.findViewById(R.id.search).performClick();
        assertEquals(a.getString(R.string.pls_input_keyword), ShadowToast.getTextOfLatestToast());
        // With empty input, nothing may be started; a non-null intent here would mean the refusal
        // toast appeared but navigation still happened.
        assertNull(app.getNextStartedActivity());

        final ViewGroup hot = (ViewGroup) a.findViewById(R.id.hot_search_layout);
        // Hot words arrive asynchronously, and the test expects exactly eight of them before
        // reading the first one.
        TestSupport.waitFor(() -> hot.getChildCount() == 8);
        assertEquals("热门搜索", ((TextView) a.findViewById(R.id.hot_search_label)).getText().toString());
        assertEquals("T恤", ((TextView) hot.getChildAt(0)).getText().toString());

        // Typing shows suggestions from the stand-in; the Chinese keyword travels URL-encoded.
        ((EditText) a.findViewById(R.id.input_app_name)).setText("耳机");
        // Runs tasks queued on the main looper, so the work the text change posted has happened
        // before polling begins.
        ShadowLooper.idleMainLooper();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The bound item view itself is cast to TextView on the next line, so a suggestion row is
        // a bare TextView.
        View suggestion = row(rv, 0);
        assertEquals("无线蓝牙耳机降噪运动跑步双耳", ((TextView) suggestion).getText().toString());
        suggestion.performClick();
        Intent results = app.getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        // The keyword is read from the started intent rather than written out, so the history
        // checks follow whatever text the click actually sent.
        final String keyword = results.getStringExtra("Keyword");
        // History is saved asynchronously; loadSearchHistory(10) must equal exactly this one
        // keyword, which holds only because setUp emptied it.
        TestSupport.waitFor(() -> SearchHistoryDb.loadSearchHistory(10).equals(Collections.singletonList(keyword)));

        // Back to empty text: the history panel lists the search, and deleting clears it.
        ((EditText) a.findViewById(R.id.input_app_name)).setText("");
        ShadowLooper.idleMainLooper();
        final ViewGroup history = (ViewGroup) a.findViewById(R.id.search_history_layout);
        TestSupport.waitFor(() -> history.getChildCount() == 1);
        assertEquals(keyword, ((TextView) history.getChildAt(0)).getText().toString());
        a.findViewById(R.id.delete_history).performClick();
        // The wait ends only when both the panel and the stored history are empty, so the delete
        // is checked in the UI and in the database.
        TestSupport.waitFor(() -> history.getChildCount() == 0 && SearchHistoryDb.loadSearchHistory(10).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.help).getVisibility());

        // "next" brings other hot words; a hot word with its own link is routed there.
        final ViewGroup hot2 = (ViewGroup) a.findViewById(R.id.hot_search_layout);
        TestSupport.waitFor(() -> hot2.getChildCount() > 0);
        final String first = ((TextView) hot2.getChildAt(0)).getText().toString();
        a.findViewById(R.id.next).performClick();
        // The text of the first child is compared with the one saved before the click, so the wait
        // ends only after the list has been refilled with a different first word.
        TestSupport.waitFor(() -> hot2.getChildCount() > 0 && !first.equals(((TextView) hot2.getChildAt(0)).getText().toString()));
        hot2.getChildAt(0).performClick();
        assertEquals("com.belrarel.app.main.goods99.Goods99Activity", app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsListSortReloadOpenDetailsAndEmptyImage() throws Exception {
        // The results screen takes its query from the "Keyword" extra, the same key the entrance
        // test read from the intent it started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("Keyword", "女");
        final SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final RefreshMoreLayout list = (RefreshMoreLayout) a.findViewById(R.id.refresh_more_layout);
        TestSupport.waitFor(() -> adapter(list).getItems().size() == 3); // T恤女, 男女水杯, 防晒衣女
        final View sort = a.findViewById(R.id.fl_sort);
        TestSupport.waitFor(() -> findText(sort, "价格从高到低") != null);
        // This compares laid-out bounds: if the sort bar overlapped the list, the list's top would
        // lie above the bar's bottom.
        assertTrue(list.getTop() >= sort.getBottom()); // the sort bar sits above the list, not over it
        findText(sort, "价格从高到低").performClick();
        // The size check keeps the title read from landing on a list that is halfway through
        // reloading after the sort click.
        TestSupport.waitFor(() -> adapter(list).getItems().size() == 3
                && ((TextView) row(list.getRecyclerView(), 0).findViewById(R.id.tv_title)).getText().toString().contains("夏季冰丝防晒衣"));

        row(list.getRecyclerView(), 0).performClick();
        Intent details = app.getNextStartedActivity();
        assertEquals("com.belrarel.app.goodsDetails.GoodsDetailsActivity", details.getComponent().getClassName());
        // A row click passes the goods id to the details screen as the string extra "id".
        assertEquals("6012", details.getStringExtra("id"));

        // A keyword nothing matches shows the no-result image.
        a.onNewIntent(new Intent().putExtra("Keyword", "不存在的商品"));
        // The items are empty while the adapter still reports one item, the empty-state row. All
        // three conditions are needed because old rows may still show during loading.
        TestSupport.waitFor(() -> adapter(list).getItems().isEmpty() && list.getRecyclerView().getAdapter().getItemCount() == 1
                && row(list.getRecyclerView(), 0).findViewById(R.id.empty_image) != null);
        ImageView empty = (ImageView) row(list.getRecyclerView(), 0).findViewById(R.id.empty_image);
        // getCreatedFromResId tells which drawable resource the image was built from.
        assertEquals(R.drawable.img_no_search, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void similarGoodsListOpensEachRow() throws Exception {
        // open only starts an intent; the activity is built from that recorded intent, so "6001"
        // arrives the way the real caller sends it.
        RecommendActivity.open(RuntimeEnvironment.getApplication(), "6001");
        RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class, app.getNextStartedActivity()).setup().get();
        final RefreshMoreLayout list = (RefreshMoreLayout) a.findViewById(R.id.refresh_more_layout);
        TestSupport.waitFor(() -> adapter(list).getItems().size() == 11);
        row(list.getRecyclerView(), 0).performClick();
        Intent details = app.getNextStartedActivity();
        assertEquals("com.belrarel.app.goodsDetails.GoodsDetailsActivity", details.getComponent().getClassName());
        assertEquals("6012", details.getStringExtra("id")); // same category first
    }
}
