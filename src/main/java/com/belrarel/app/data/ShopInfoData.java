/*
 * Three string fields of one shop, with ShopType kept as text rather than a number.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

/**
 * ShopType is "1" for Taobao and "2" for Tmall.
 */
public class ShopInfoData implements JsonInterface {
    public String ShopTitle, ShopDsr, ShopType;
}
