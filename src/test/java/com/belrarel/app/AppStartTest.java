/*
 * Checks that the start path AppStart takes, from the launcher through the intro, ends on
 * MainActivity with four tabs and the text of R.string.my_fragment_name visible. The server starts
 * before and stops after each test. AppStart is used here as a plain object, running inside this
 * test's Robolectric environment.
 */
package com.belrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.belrarel.app.main.MainActivity;
import com.belrarel.server.StandInServer;
import com.weiliu.belrarel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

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
    public void launcherLeadsThroughTheIntroToTheMainScreenWithFourTabs() throws Exception {
        AppStart start = new AppStart();
        start.launch(null);
        // main is read rather than the value launch returns, because after the settling steps the
        // top may be something the app opened over the main screen.
        Activity screen = start.main;

        assertTrue(screen.toString(), screen instanceof MainActivity);
        // Without a tabHost view this line fails with a NullPointerException rather than an
        // assertion error.
        assertEquals(4, ((ViewGroup) screen.findViewById(R.id.tabHost)).getChildCount());
        List<String> texts = AppStart.visibleTexts(screen.getWindow().getDecorView());
        // visibleTexts walks from the decor view, so the tab text must sit in a subtree that is
        // visible all the way down.
        assertTrue(texts.toString(), texts.contains(screen.getString(R.string.my_fragment_name)));
    }
}
