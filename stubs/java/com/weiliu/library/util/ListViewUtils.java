/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.util;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Keeps a ViewGroup's children in step with a count.
 */
public final class ListViewUtils {

    private ListViewUtils() {
    }

    /**
     * Makes parent hold exactly count children: existing ones are kept, missing ones are inflated
     * from layoutRes and extra ones removed from the end.
     */
    public static void ensureChildCount(ViewGroup parent, int count, int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        while (parent.getChildCount() < count) {
            parent.addView(inflater.inflate(layoutRes, parent, false));
        }
        if (parent.getChildCount() > count) {
            parent.removeViews(count, parent.getChildCount() - count);
        }
    }
}
