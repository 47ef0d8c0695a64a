/*
 * Handles the broadcast sent when a notification posted by MessageReceiver is tapped. It reports
 * the click, starts the main screen if needed, and then routes to the message URL.
 */
package com.belrarel.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.main.MainActivity;
import com.weiliu.library.RootApplication;
import com.weiliu.library.task.PageLoader;

public class MessageClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("Url");
		String messageId = intent.getStringExtra("NotificationMessageId");
		String batchMessageId = intent.getStringExtra("BatchNotificationMessageId");
		//上报推送被点击
		reportClick(messageId, batchMessageId);
		// MainActivity is started first only when GyqActivity.createdCount is 0, and the URL is
		// routed in both cases.
		if (GyqActivity.createdCount == 0) {
			MainActivity.start(context);
		}
		UrlRouter.route(context, url);
    }

	/**
	 * The single message id takes precedence over the batch id, and when both are empty no click
	 * is reported.
	 */
	private void reportClick(String messageId, String batchMessageId) {
		if (!TextUtils.isEmpty(messageId)) {
			ApiRequest request = new ApiRequest("Device", "clientReportClick");
			request.getParams().put("NotificationMessageId", messageId);
			new PageLoader(RootApplication.getInstance()).startRequest(request);
		} else if (!TextUtils.isEmpty(batchMessageId)) {
			ApiRequest request = new ApiRequest("Device", "clientReportBatchClick");
			request.getParams().put("BatchNotificationMessageId", batchMessageId);
			new PageLoader(RootApplication.getInstance()).startRequest(request);
		}
	}
}
