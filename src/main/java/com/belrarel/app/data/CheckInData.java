/*
 * Holds a check-in reply: money text, a link, a list of CommodityListData items and a status flag.
 * It can be passed as a Parcelable, with the list parcelled through CommodityListData's CREATOR.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class CheckInData implements Parcelable, JsonInterface {
    public String Money, BtnMoreUrl;
    public List<CommodityListData> ItemList;
    public boolean FreeBuyStatus;

    public CheckInData() {
    }

    protected CheckInData(Parcel in) {
        Money = in.readString();
        BtnMoreUrl = in.readString();
        // A null list is written as a marker and read back as null; otherwise a new ArrayList
        // comes back.
        ItemList = in.createTypedArrayList(CommodityListData.CREATOR);
        // The boolean travels as one byte, 1 for true and 0 for false.
        FreeBuyStatus = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Money);
        dest.writeString(BtnMoreUrl);
        dest.writeTypedList(ItemList);
        dest.writeByte((byte) (FreeBuyStatus ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckInData> CREATOR = new Creator<CheckInData>() {
        @Override
        public CheckInData createFromParcel(Parcel source) {
            return new CheckInData(source);
        }

        @Override
        public CheckInData[] newArray(int size) {
            return new CheckInData[size];
        }
    };
}
