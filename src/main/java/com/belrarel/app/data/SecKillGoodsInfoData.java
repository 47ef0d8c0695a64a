/*
 * Plain JSON model with two string fields and an int Subscribe; it is not Parcelable.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class SecKillGoodsInfoData implements JsonInterface{
    public String LimitCoupon;
    public String TimePoint;
    public int Subscribe;
}
