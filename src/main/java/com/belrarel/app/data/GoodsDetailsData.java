/*
 * Bundles a goods detail response: type and identity codes, click and share URLs, and nested
 * GoodsInfoData and TypeInfoData objects read from JSON. The parcel form carries Type, Identity,
 * ClickUrl and ShareUrl in that order, and the constructor reads them back in the same order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class GoodsDetailsData implements Parcelable, JsonInterface {
    public int Type, Identity;
    public String ClickUrl, ShareUrl;
    public GoodsInfoData GoodsInfo;
    public TypeInfoData TypeInfo;

    protected GoodsDetailsData(Parcel in) {
        Type = in.readInt();
        Identity = in.readInt();
        ClickUrl = in.readString();
        ShareUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Type);
        dest.writeInt(Identity);
        dest.writeString(ClickUrl);
        dest.writeString(ShareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsDetailsData> CREATOR = new Creator<GoodsDetailsData>() {
        @Override
        public GoodsDetailsData createFromParcel(Parcel source) {
            return new GoodsDetailsData(source);
        }

        @Override
        public GoodsDetailsData[] newArray(int size) {
            return new GoodsDetailsData[size];
        }
    };
}
