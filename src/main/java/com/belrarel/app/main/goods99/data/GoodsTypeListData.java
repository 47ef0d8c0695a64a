/*
 * Holds one top-tab entry: Title is shown on the tab and TypeKey is sent as the request parameter
 * for that type. Parcel writing and reading both go Title first and TypeKey second, and they must
 * stay in that order.
 */
package com.belrarel.app.main.goods99.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class GoodsTypeListData implements Parcelable, JsonInterface {

    public String Title;

    public String TypeKey;

    protected GoodsTypeListData(Parcel in) {
        // The reads must follow writeToParcel's order, or Title and TypeKey would swap.
        Title = in.readString();
        TypeKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(TypeKey);
    }

    public static final Creator<GoodsTypeListData> CREATOR = new Creator<GoodsTypeListData>() {
        @Override
        public GoodsTypeListData createFromParcel(Parcel in) {
            return new GoodsTypeListData(in);
        }

        @Override
        public GoodsTypeListData[] newArray(int size) {
            return new GoodsTypeListData[size];
        }
    };
}
