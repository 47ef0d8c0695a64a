/*
 * Acts as a pass-through screen for push notification taps. It reads the target link and message
 * ids from the launch URI, starts MainActivity when no GyqActivity instance exists, reports the
 * click to the server, routes the link and then finishes. GyqActivity.createdCount is the shared
 * state that decides whether the main screen must be started.
 */
package com.belrarel.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrarel.app.main.MainActivity;
import com.weiliu.library.LogUtil;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootApplication;
import com.weiliu.library.task.PageLoader;

/**
 * 推送通知中转
 */
public class AransferActivity extends RootActivity {
    private static final String CLASS_NAME = "com.belrarel.app.AransferActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String link = uri.getQueryParameter("Url");
            String notificationMessageId = uri.getQueryParameter("NotificationMessageId");
            String batchNotificationMessageId = uri.getQueryParameter("BatchNotificationMessageId");
            LogUtil.d("uri.toString(): " + uri.toString());
            LogUtil.d("AransferActivity Url =" + link);
            LogUtil.d("notificationMessageId =" + notificationMessageId);
            LogUtil.d("batchNotificationMessageId =" + batchNotificationMessageId);
            // This class extends RootActivity, not GyqActivity, so it does not count itself; zero
            // means no GyqActivity is alive, for example after a tap while the app was closed.
            if (GyqActivity.createdCount == 0) {
                MainActivity.start(this);
            }
            reportClick(notificationMessageId, batchNotificationMessageId);
            UrlRouter.route(this, link);
        } else {
            if (GyqActivity.createdCount == 0) {
                MainActivity.start(this);
            }
        }
        // Finishes in both branches, so this screen never stays on the back stack.
        finish();
    }

    /**
     * Sends at most one report: a non-empty single message id wins over the batch id, and when
     * both are empty nothing is sent. The loader is built on the application context because this
     * activity finishes right after onCreate.
     */
    private void reportClick(String notificationMessageId, String batchNotificationMessageId) {
        if (!TextUtils.isEmpty(notificationMessageId)) {
            ApiRequest apiRequest = new ApiRequest("Device", "clientReportClick");
            apiRequest.getParams().put("NotificationMessageId", notificationMessageId);
            new PageLoader(RootApplication.getAppContext()).startRequest(apiRequest);
        } else if (!TextUtils.isEmpty(batchNotificationMessageId)) {
            ApiRequest apiRequest = new ApiRequest("Device", "clientReportBatchClick");
            apiRequest.getParams().put("BatchNotificationMessageId", batchNotificationMessageId);
            new PageLoader(RootApplication.getAppContext()).startRequest(apiRequest);
        }
    }
}
