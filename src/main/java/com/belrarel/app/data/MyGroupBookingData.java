/*
 * Eleven public string fields and no methods. Status and LimitTime are strings too, so callers
 * compare or parse text rather than numbers.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

/**
 * Status 1 means in progress. LimitTime is seconds as a string. LimitTimeFormat is set on the client ("hh:mm:ss").
 */
public class MyGroupBookingData implements JsonInterface {
    public String Pic, Title, StatusText, ActionBtnText, Status, OrderStatus, LimitTime, ActionUrl, GroupDetailUrl, LimitTimeText, LimitTimeFormat;
}
