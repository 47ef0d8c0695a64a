/*
 * Shows a hint activity asking the user to turn on notifications. Close finishes it, while go
 * opens the system notification settings and then finishes.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.util.NotificationHelper;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class HintNewsOrderNoNotificationDialogActivity extends GyqActivity {
    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.close)
    View closeButton;

    public static void launch(Context context) {
        ActivityLauncher.start(context, HintNewsOrderNoNotificationDialogActivity.class, new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_news_order_no_notification);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when notifications are off does go open settings, with request code 0, and
                // finish. If they are already on, the click does nothing and the screen stays open
                // until closed.
                if (!NotificationHelper.isNotificationEnabled(HintNewsOrderNoNotificationDialogActivity.this)) {
                    NotificationHelper.openNotificationSettings(HintNewsOrderNoNotificationDialogActivity.this, 0);
                    finish();
                }
            }
        });
    }
}
