/* Stand-in for the Umeng analytics SDK (com.umeng.analytics, not served by any registry): counts events
   in memory instead of reporting them, so a test can read what was counted; page sessions are not kept. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One counted event: its id and its attributes (empty when none were given). */
    public static class Event {
        public final String id;
        public final Map<String, String> attrs;

        Event(String id, Map<String, String> attrs) {
            this.id = id;
            this.attrs = attrs;
        }
    }

    /** Every event counted so far, oldest first. Tests read and clear it. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new Event(eventId, new HashMap<String, String>()));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attrs) {
        EVENTS.add(new Event(eventId, new HashMap<String, String>(attrs)));
    }
}
