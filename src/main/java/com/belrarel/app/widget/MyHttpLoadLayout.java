/*
 * Overlay with one full-size, centred TextView that shows the empty or the error message of a
 * load. Both states go through show, which records whether the state is a failure, sets the text
 * and makes the layout visible.
 */
package com.belrarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weiliu.belrarel.R;

/**
 * Overlay over a screen's content that shows the empty or the error state of a load. It stays
 * hidden until one of them is shown; a tap on the error state hides it and calls the retry
 * callback.
 */
public class MyHttpLoadLayout extends FrameLayout {

    private final TextView messageView;
    private View.OnClickListener failedViewCallback;
    /**
     * Decides whether the message reacts to taps: true after showError, false after showEmpty.
     */
    private boolean failed;

    public MyHttpLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden before the callback runs, so a retry that calls showError
                // or showEmpty at once leaves it visible. A tap on the empty state, or with no
                // callback set, does nothing.
                if (failed && failedViewCallback != null) {
                    setVisibility(GONE);
                    failedViewCallback.onClick(v);
                }
            }
        });
        setVisibility(GONE);
    }

    public void setFailedViewCallback(View.OnClickListener callback) {
        failedViewCallback = callback;
    }

    public void showEmpty() {
        show(false, R.string.load_layout_empty);
    }

    public void showError() {
        show(true, R.string.load_layout_failed);
    }

    private void show(boolean failed, int textRes) {
        this.failed = failed;
        messageView.setText(textRes);
        setVisibility(VISIBLE);
    }
}
