/*
 * Handles callbacks from the push SDK; most of them only log, while two report delivery to the
 * server and one also posts a local notification. When the SDK shows a notification, the message
 * and batch ids are taken from its custom content, either from an embedded scheme URI or from
 * JSON, and reported. For a text message, the custom-content JSON supplies a URL, the ids and a
 * numeric Id; receipt is reported and a notification is posted whose tap broadcasts to
 * MessageClickReceiver with the same URL and ids.
 */
package com.belrarel.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belrarel.app.ApiRequest;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.LogUtil;
import com.weiliu.library.RootApplication;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

/**
 * 信鸽推送回调，收到消息时上报并显示通知
 */
public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult xgPushRegisterResult) {
        LogUtil.d("onRegisterResult.xgPushRegisterResult.toString()" + xgPushRegisterResult.toString());

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        LogUtil.d("onUnregisterResult");
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        LogUtil.d("onUnregisterResult");
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        LogUtil.d("onDeleteTagResult");
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult xgPushClickedResult) {
        LogUtil.d("onNotifactionClickedResult.getContent: " + xgPushClickedResult.getContent());
        LogUtil.d("onNotifactionClickedResult.getCustomContent: " + xgPushClickedResult.getCustomContent());
        LogUtil.d("onNotifactionClickedResult");
    }

    /**
     * The whole body is wrapped so that missing or malformed custom content is passed to
     * ErrorLogger instead of escaping the callback.
     */
    @Override
    public void onNotifactionShowedResult(final Context context, XGPushShowedResult xgPushShowedResult) {
        try {
            LogUtil.d("onNotifactionShowedResult");
            LogUtil.d("xgPushShowedResult.getNotificationActionType = " + xgPushShowedResult.getNotificationActionType());
            LogUtil.d("xgPushShowedResult.getCustomContent = " + xgPushShowedResult.getCustomContent());
            LogUtil.d("xgPushShowedResult.getContent = " + xgPushShowedResult.getContent());
            String dataContent = xgPushShowedResult.getCustomContent();
            String scheme = null;
            try {
                String schemeContent = dataContent.substring(dataContent.indexOf("xgscheme://com.xg.belrarel.push"));
                scheme = schemeContent.substring(0, schemeContent.indexOf(","));
            } catch (Exception e) {
                // 没有 scheme 时按 JSON 解析
            }
            // Without a scheme the same content is read as JSON, and any exception there reaches
            // the outer catch.
            if (TextUtils.isEmpty(scheme)) {
                PushCustomContentData customContentData = JsonUtils.fromJson(dataContent, PushCustomContentData.class);
                reportReceive(customContentData.NotificationMessageId, customContentData.BatchNotificationMessageId);
            } else {
                Uri uri = Uri.parse(scheme);
                if (uri != null) {
                    // The ids come from the URI's query parameters; an absent parameter gives
                    // null, which reportReceive treats as empty.
                    String messageId = uri.getQueryParameter("NotificationMessageId");
                    String batchMessageId = uri.getQueryParameter("BatchNotificationMessageId");
                    reportReceive(messageId, batchMessageId);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        LogUtil.d("onTextMessage xgPushTextMessage = " + xgPushTextMessage.getCustomContent());
        LogUtil.d("onTextMessage getContent = " + xgPushTextMessage.getContent());
        LogUtil.d("onTextMessage getTitle = " + xgPushTextMessage.getTitle());
        LogUtil.d("onTextMessage getCustomContent = " + xgPushTextMessage.getCustomContent());
        String content = xgPushTextMessage.getContent();
        PushCustomContentData customContentData = JsonUtils.fromJson(xgPushTextMessage.getCustomContent(), PushCustomContentData.class);
        // These defaults keep the notification buildable when the custom content does not parse:
        // the URL and ids are empty and the id is 0.
        String url = "";
        String messageId = "";
        String batchMessageId = "";
        // msgId serves both as the notification id and as the nId URL parameter. It stays 0 when
        // Id is null or not a decimal integer: "12" gives 12, but "a1" gives 0.
        int msgId = 0;
        if (customContentData != null) {
            url = customContentData.Url;
            messageId = customContentData.NotificationMessageId;
            batchMessageId = customContentData.BatchNotificationMessageId;
            try {
                msgId = Integer.parseInt(customContentData.Id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("onTextMessage Url = " + url);
        reportReceive(messageId, batchMessageId);
        // The broadcast goes to MessageClickReceiver, which reads back the three extras set below
        // under the same keys.
        Intent intent = new Intent(context, MessageClickReceiver.class);
        // Intent.filterEquals compares the data URI, which here is built from the URL plus nId.
        // With request code 0 and FLAG_UPDATE_CURRENT, messages with different data keep separate
        // PendingIntents, while equal data shares one and the newest extras replace the older
        // ones.
        Uri uri = Uri.parse(Utility.addUrlParam(url, "nId", msgId + ""));
        intent.setData(uri);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("NotificationMessageId", messageId);
        bundle.putString("BatchNotificationMessageId", batchMessageId);
        intent.putExtras(bundle);
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates waits and vibrations in milliseconds: wait 100, vibrate
        // 200, wait 300, vibrate 400. Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.cash_ic_xbs).setVibrate(new long[]{100L, 200L, 300L, 400L}).setSound(soundUri)
                .setAutoCancel(true)
                .setContentTitle(xgPushTextMessage.getTitle()).setContentText(content)
                .setContentIntent(pIntent);
        Notification notification = builder.build();
        // Posting under msgId replaces any shown notification with the same id, so messages whose
        // Id did not parse all share id 0 and replace one another.
        notiManager.notify(msgId, notification);
    }

    /**
     * Sends at most one receipt report: the message id is used if non-empty, otherwise the batch
     * id, and when both are empty nothing is sent. The request's outcome is not examined here.
     */
    private void reportReceive(String messageId, String batchMessageId) {
        LogUtil.d("push report parameter notificationMessageId = " + messageId);
        LogUtil.d("push report parameter batchNotificationMessageId = " + batchMessageId);
        if (!TextUtils.isEmpty(messageId)) {
            ApiRequest request = new ApiRequest("Device", "clientReportReceive");
            request.getParams().put("NotificationMessageId", messageId);
            new PageLoader(RootApplication.getInstance()).startRequest(request);
        } else if (!TextUtils.isEmpty(batchMessageId)) {
            ApiRequest request = new ApiRequest("Device", "clientReportBatchReceive");
            request.getParams().put("BatchNotificationMessageId", batchMessageId);
            new PageLoader(RootApplication.getInstance()).startRequest(request);
        }
    }
}
