/*
 * Tests SearchHistoryDb through its static calls under Robolectric. Saving with the second flag
 * true appends to the history, and false replaces it. A repeated word keeps a single entry that
 * moves to the front. Loading returns the newest words first, at most the count asked for, and
 * only the 50 newest are ever kept.
 */
package com.belrarel.app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDbTest {

    @Test
    public void savesAppendsAndReloadsNewestFirst() throws Exception {
        SearchHistoryDb.saveSearchHistory(Arrays.asList("连衣裙"), false, false);
        // The 2 ms sleeps give each save a distinct time, which the newest-first order depends on.
        Thread.sleep(2);
        SearchHistoryDb.saveSearchHistory(Arrays.asList("手机壳"), true, false);
        Thread.sleep(2);
        // Saving "连衣裙" again gives no duplicate; the existing entry becomes the newest.
        SearchHistoryDb.saveSearchHistory(Arrays.asList("连衣裙"), true, false);
        assertEquals(Arrays.asList("连衣裙", "手机壳"), SearchHistoryDb.loadSearchHistory(10));
        assertEquals(Collections.singletonList("连衣裙"), SearchHistoryDb.loadSearchHistory(1));

        // An empty list with the flag false replaces the history with nothing, so it loads empty.
        SearchHistoryDb.saveSearchHistory(Collections.<String>emptyList(), false, false);
        assertEquals(Collections.emptyList(), SearchHistoryDb.loadSearchHistory(10));
    }

    @Test
    public void triggerKeepsTheFiftyNewest() throws Exception {
        for (int i = 0; i < 55; i++) {
            SearchHistoryDb.saveSearchHistory(Collections.singletonList("词" + i), true, false);
            Thread.sleep(2);
        }
        List<String> expected = new ArrayList<>();
        // The 55 saves are 词0 to 词54; keeping the 50 newest, newest first, leaves 词54 down to 词5,
        // so 词0 to 词4 are dropped even though up to 100 are asked for.
        for (int i = 54; i >= 5; i--) {
            expected.add("词" + i);
        }
        assertEquals(expected, SearchHistoryDb.loadSearchHistory(100));
    }
}
