/*
 * Plain JSON model for a product's details, including image URL lists and a nested ShopInfoData;
 * unlike its sibling models, it is not Parcelable.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class GoodsInfoData implements JsonInterface {
    public String GoodsId, TKLId, Coupon, Hongbao, Title, SalesNum, PersonalCommission, Images,
            OriginPrice, Price, VipCommission, VipText, VipUrl,ShortVideo,CouponDesc,IsSecKillGoods;
    public List<String> ImageList, MainPicList;
    public ShopInfoData ShopInfo;
}
