/* Stand-in for the Xiaomi MiPush SDK (not served by any registry): a push message. */
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * Keeps four fields; the SDK message also has getMessageId, getTopic and getAlias.
 */
public class MiPushMessage {
    private final String title;
    private final String content;
    private final String description;
    private final Map<String, String> extra;

    public MiPushMessage(String title, String content, String description, Map<String, String> extra) {
        this.title = title;
        this.content = content;
        this.description = description;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
