/*
 * Turns the current time into a count of local days.
 */
package com.belrarel.app.util;

import java.util.TimeZone;

public class DateUtils {
    /**
     * Today as a count of local days since 1970-01-01, in decimal digits. Callers compare it as a
     * string (same day) and subtract two values as ints (days between).
     */
    public static String today() {
        long now = System.currentTimeMillis();
        // Shifts the day boundary to local midnight: at UTC+8, 16:40 UTC on day 10 counts as day
        // 11.
        long local = now + TimeZone.getDefault().getOffset(now);
        return String.valueOf(local / (24L * 60 * 60 * 1000));
    }
}
