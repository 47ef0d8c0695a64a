/*
 * Shows a hint screen as a full activity rather than a dialog fragment. It takes no input, and
 * both of its buttons only finish it without returning a result.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belrarel.app.GyqActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class HintNewsOrderDialogActivity extends GyqActivity {
    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.close)
    View closeButton;

    /**
     * Starts this hint screen with empty extras.
     */
    public static void launch(Context context) {
        ActivityLauncher.start(context, HintNewsOrderDialogActivity.class, new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_news_order);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The go button behaves exactly like close here.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
