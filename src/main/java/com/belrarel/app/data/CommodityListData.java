/*
 * Describes one product entry of string and int fields, filled from JSON and passed between
 * components as a Parcelable. The Parcel constructor and writeToParcel walk the fields in the same
 * mixed order, which differs from declaration order; for example, CouponPrice is followed by
 * QuanPrice and then SalesNum. A new field must be added at the same position in both methods.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class CommodityListData implements Parcelable, JsonInterface {

    public String GoodsId, Title;
    public int CouponPrice, SalesNum;
    public String QuanPrice, PicUrl, Url, PersonalCommission, OriginPrice,ShareUrl,VipText;
    /**
     * Starts at -1 for instances built with the no-argument constructor, so an unset value differs
     * from 0.
     */
    public int IsTmall = -1;

    /**
     * No-argument constructor for instances built from JSON or by hand.
     */
    public CommodityListData() {
    }

    protected CommodityListData(Parcel in) {
        this.GoodsId = in.readString();
        this.Title = in.readString();
        this.CouponPrice = in.readInt();
        this.QuanPrice = in.readString();
        this.SalesNum = in.readInt();
        this.PicUrl = in.readString();
        this.Url = in.readString();
        this.PersonalCommission = in.readString();
        this.OriginPrice = in.readString();
        this.IsTmall = in.readInt();
        this.ShareUrl = in.readString();
        this.VipText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.GoodsId);
        dest.writeString(this.Title);
        dest.writeInt(this.CouponPrice);
        dest.writeString(this.QuanPrice);
        dest.writeInt(this.SalesNum);
        dest.writeString(this.PicUrl);
        dest.writeString(this.Url);
        dest.writeString(this.PersonalCommission);
        dest.writeString(this.OriginPrice);
        dest.writeInt(this.IsTmall);
        dest.writeString(this.ShareUrl);
        dest.writeString(this.VipText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommodityListData> CREATOR = new Creator<CommodityListData>() {
        @Override
        public CommodityListData createFromParcel(Parcel source) {
            return new CommodityListData(source);
        }

        @Override
        public CommodityListData[] newArray(int size) {
            return new CommodityListData[size];
        }
    };

}
