/*
 * Wraps a list of CommodityListData items together with an Identity value that starts at 1; it is
 * readable from JSON and passable as a Parcelable. The list is written with writeTypedList and
 * rebuilt with createTypedArrayList using CommodityListData.CREATOR, so each item follows that
 * class's own field order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class CommodityData implements Parcelable, JsonInterface {
    public int Identity = 1;
    public List<CommodityListData> List;

    protected CommodityData(Parcel in) {
        this.Identity = in.readInt();
        this.List = in.createTypedArrayList(CommodityListData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Identity);
        dest.writeTypedList(List);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommodityData> CREATOR = new Creator<CommodityData>() {
        @Override
        public CommodityData createFromParcel(Parcel source) {
            return new CommodityData(source);
        }

        @Override
        public CommodityData[] newArray(int size) {
            return new CommodityData[size];
        }
    };

}
