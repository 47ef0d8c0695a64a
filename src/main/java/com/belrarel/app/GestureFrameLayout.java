/*
 * Tracks vertical finger movement in onInterceptTouchEvent and always returns false, so the
 * children still get every event. Each move that goes past the touch slop since the last accepted
 * point animates the control view up by its own height, or back to 0.
 */
package com.belrarel.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Watches vertical drags over its children without taking them: dragging up (content scrolls
 * on) slides the control view (the toolbar) out above, dragging down slides it back.
 */
public class GestureFrameLayout extends FrameLayout {

    private final int touchSlop;
    private View controlView;
    private float lastY;

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setControlView(View v) {
        controlView = v;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && controlView != null) {
            float dy = ev.getY() - lastY;
            // lastY only moves when a step passes the slop, so slow drags add up. With a slop of 8
            // px, two moves of 5 px trigger on the second one.
            if (Math.abs(dy) > touchSlop) {
                // A negative dy is an upward drag, which hides the view; a downward drag restores
                // it.
                controlView.animate().translationY(dy < 0 ? -controlView.getHeight() : 0);
                lastY = ev.getY();
            }
        }
        return false;
    }
}
