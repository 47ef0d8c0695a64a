/*
 * Holds one group-buy entry's picture, texts, price and link, filled from JSON by name; it is not
 * parcelable.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class GroupBookingData implements JsonInterface {
    public String Pic, Title, GroupScale, SalesNum, GroupPurchasePrice, Url;
}
