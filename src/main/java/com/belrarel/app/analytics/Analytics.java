/*
 * Static helpers that send events to MobclickAgent against the application instance, plus two
 * string helpers for event labels. Each tracking method returns without sending when the category
 * is null or empty.
 */
package com.belrarel.app.analytics;

import android.text.TextUtils;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.util.PinyinUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Analytics {
    public static void trackEvent(String category) {
        if (TextUtils.isEmpty(category)) return;
        MobclickAgent.onEvent(GyqApplication.getInstance(), category);
    }

    public static void trackEventWithParams(String category, HashMap<String, String> params) {
        if (TextUtils.isEmpty(category)) return;
        MobclickAgent.onEvent(GyqApplication.getInstance(), category, params);
    }

    /**
     * Wraps the action in a one-entry map under the key "click"; for example,
     * trackClick("Mypaypal", x) sends {click=x} under the category Mypaypal. trackShow does the
     * same with the key "show".
     */
    public static void trackClick(String category, String action) {
        if (TextUtils.isEmpty(category)) return;
        HashMap<String, String> event = new HashMap<>();
        event.put("click", action);
        MobclickAgent.onEvent(GyqApplication.getInstance(), category, event);
    }

    public static void trackShow(String category, String action) {
        if (TextUtils.isEmpty(category)) return;
        HashMap<String, String> event = new HashMap<>();
        event.put("show", action);
        MobclickAgent.onEvent(GyqApplication.getInstance(), category, event);
    }

    /**
     * Null or empty input returns an empty string rather than null.
     */
    public static String stripPageSuffix(String str) {
        if (TextUtils.isEmpty(str)) return "";
        // cut the five characters of the "(0/1)" marker from the end
        if (str.contains("(0/1)")) {
            str = str.substring(0, str.length() - 5);
        }
        return str;
    }

    /**
     * Returns the pinyin form from PinyinUtils, or an empty string for null or empty input.
     */
    public static String formatText(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return PinyinUtils.toPinyin(str);
    }

}
