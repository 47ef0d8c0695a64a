/*
 * Holds the response to the type-and-category request: the type entries that become top tabs and
 * the categories that become pager pages. It can also travel in a Parcel, and writeToParcel and
 * the Parcel constructor must handle GoodsTypeList before CateSet, in the same order.
 */
package com.belrarel.app.main.goods99.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.data.CateData;
import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class Goods99Data implements Parcelable, JsonInterface {

    public List<GoodsTypeListData> GoodsTypeList;

    public List<CateData> CateSet;

    protected Goods99Data(Parcel in) {
        // Android's typed list methods round-trip null, so a list written as null is read back as
        // null.
        GoodsTypeList = in.createTypedArrayList(GoodsTypeListData.CREATOR);
        CateSet = in.createTypedArrayList(CateData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(GoodsTypeList);
        dest.writeTypedList(CateSet);
    }

    public static final Creator<Goods99Data> CREATOR = new Creator<Goods99Data>() {
        @Override
        public Goods99Data createFromParcel(Parcel in) {
            return new Goods99Data(in);
        }

        @Override
        public Goods99Data[] newArray(int size) {
            return new Goods99Data[size];
        }
    };
}
