/*
 * Holds twelve string fields, read from JSON and passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in declaration order, so a new field
 * must be appended at the same position in both. Type is kept as a string rather than a number.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class RedPackData implements Parcelable, JsonInterface {
    public String Title, Type, BtnName, BtnUrl, ChildTitle, Coupon, RebateMoney, LastPrice, Hongbao,TKLId,GoodsImage,VipRebateMoney;

    /**
     * No-argument constructor for instances built from JSON or by hand.
     */
    public RedPackData() {
    }

    protected RedPackData(Parcel in) {
        Title = in.readString();
        Type = in.readString();
        BtnName = in.readString();
        BtnUrl = in.readString();
        ChildTitle = in.readString();
        Coupon = in.readString();
        RebateMoney = in.readString();
        LastPrice = in.readString();
        Hongbao = in.readString();
        TKLId = in.readString();
        GoodsImage = in.readString();
        VipRebateMoney = in.readString();
    }

    /**
     * Every field goes through writeString, so null values come back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Type);
        dest.writeString(BtnName);
        dest.writeString(BtnUrl);
        dest.writeString(ChildTitle);
        dest.writeString(Coupon);
        dest.writeString(RebateMoney);
        dest.writeString(LastPrice);
        dest.writeString(Hongbao);
        dest.writeString(TKLId);
        dest.writeString(GoodsImage);
        dest.writeString(VipRebateMoney);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedPackData> CREATOR = new Creator<RedPackData>() {
        @Override
        public RedPackData createFromParcel(Parcel source) {
            return new RedPackData(source);
        }

        @Override
        public RedPackData[] newArray(int size) {
            return new RedPackData[size];
        }
    };
}
