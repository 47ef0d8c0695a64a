/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The NestedScrollView used in the app's layouts.
 */
public class FixedNestedScrollView extends NestedScrollView {

    public FixedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
