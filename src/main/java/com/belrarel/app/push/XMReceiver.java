/*
 * Receives the mipush receiver callbacks and only logs them: pass-through messages, notification
 * clicks and arrivals with their title, content and description, and command results. No callback
 * here reports to the server, posts a notification or routes a URL.
 */
package com.belrarel.app.push;

import android.content.Context;

import com.tencent.android.mipush.XMPushMessageReceiver;
import com.weiliu.library.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class XMReceiver extends XMPushMessageReceiver {
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
		LogUtil.d("onReceivePassThroughMessage->  Title: " + miPushMessage.getTitle() + " Content: " + miPushMessage.getContent() + "description :" + miPushMessage.getDescription());
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		LogUtil.d("onNotificationMessageClicked->  Title: " + miPushMessage.getTitle() + " Content: " + miPushMessage.getContent() + "description :" + miPushMessage.getDescription());
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
		// The arrival log also includes the message extras, in the string form given by their
		// toString.
		LogUtil.d("onNotificationMessageArrived->  Title: " + miPushMessage.getTitle() + " Content: " + miPushMessage.getContent() + " Extra = " + miPushMessage.getExtra().toString() + "description :" + miPushMessage.getDescription());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
		LogUtil.d("onCommandResult() called with: " + "var1 = [" + context + "], var2 = [" + commandMessage + "]");
	}
}
