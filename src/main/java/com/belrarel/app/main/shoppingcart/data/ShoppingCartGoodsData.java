/*
 * One cart or recommended item: product, shop, price and commission strings plus an int showType.
 * It can be sent through a Parcel: the Parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them (fourteen strings, then showType). Adding, removing or
 * reordering a field on only one side shifts every value after it. The extra constructors build
 * items that carry only a showType, and optionally a TotalMoney.
 */
package com.belrarel.app.main.shoppingcart.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class ShoppingCartGoodsData implements Parcelable, JsonInterface {
    public String Title;
    public String TbOrTm;//商品类型（tb:淘宝,tm:天猫）
    public String Price;
    public String Origin;//原价
    public String ItemId;
    public String Photo;
    public String Coupon;//优惠券
    public String Commission;//佣金
    public String SaleNum;
    public String ShopName;//店铺名称
    public String ShopType;//店铺类型（tb:淘宝,tm:天猫）
    public String Url;
    public String TotalMoney;
    public String VipText;
    public int showType;


    /**
     * Parcelable factory that rebuilds items through the Parcel constructor; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<ShoppingCartGoodsData> CREATOR = new Creator<ShoppingCartGoodsData>() {
        @Override
        public ShoppingCartGoodsData createFromParcel(Parcel in) {
            return new ShoppingCartGoodsData(in);
        }

        @Override
        public ShoppingCartGoodsData[] newArray(int size) {
            return new ShoppingCartGoodsData[size];
        }
    };

    /**
     * Builds an item that carries only a showType, with every string null.
     */
    public ShoppingCartGoodsData(int showType) {
        this.showType = showType;
    }
    /**
     * Like the showType-only constructor, but it also stores a total money string in the item.
     */
    public ShoppingCartGoodsData(int showType,String TotalMoney) {
        this.showType = showType;
        this.TotalMoney = TotalMoney;
    }

    /**
     * Leaves every string null and showType 0.
     */
    public ShoppingCartGoodsData() {
    }

    /**
     * The read order must mirror writeToParcel field for field, ending with the int showType.
     */
    protected ShoppingCartGoodsData(Parcel in) {
        Title = in.readString();
        TbOrTm = in.readString();
        Price = in.readString();
        Origin = in.readString();
        ItemId = in.readString();
        Photo = in.readString();
        Coupon = in.readString();
        Commission = in.readString();
        SaleNum = in.readString();
        ShopName = in.readString();
        ShopType = in.readString();
        Url = in.readString();
        TotalMoney = in.readString();
        VipText = in.readString();
        showType = in.readInt();
    }

    /**
     * Writes the strings in declaration order and showType last; null strings go through
     * writeString as they are.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(TbOrTm);
        dest.writeString(Price);
        dest.writeString(Origin);
        dest.writeString(ItemId);
        dest.writeString(Photo);
        dest.writeString(Coupon);
        dest.writeString(Commission);
        dest.writeString(SaleNum);
        dest.writeString(ShopName);
        dest.writeString(ShopType);
        dest.writeString(Url);
        dest.writeString(TotalMoney);
        dest.writeString(VipText);
        dest.writeInt(showType);
    }

    /**
     * Returns 0 because the item holds only strings and an int, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
