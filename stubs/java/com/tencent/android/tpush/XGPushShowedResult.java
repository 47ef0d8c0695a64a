/* Stand-in for the Tencent XG push SDK (not served by any registry): a notification the SDK has shown. */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String content;
    private final String customContent;
    private final int notificationActionType;

    public XGPushShowedResult(String content, String customContent, int notificationActionType) {
        this.content = content;
        this.customContent = customContent;
        this.notificationActionType = notificationActionType;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }
}
