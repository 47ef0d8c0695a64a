/*
 * Custom-content holder parsed from push JSON; Id is read as a decimal integer.
 */
package com.belrarel.app.push;

import com.weiliu.library.json.JsonInterface;

public class PushCustomContentData implements JsonInterface {
    public String NotificationMessageId;
    public String BatchNotificationMessageId;
    public String Url;
    public String Id;
}
