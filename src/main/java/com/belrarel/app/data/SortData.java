/*
 * Holds only data; unlike most of its neighbours, it is not Parcelable.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class SortData implements JsonInterface {
    // Read by widget/SortDialog: the option's label and the value sent as Sort or HasCoupon.
    public String Title;
    public int Value;
}
