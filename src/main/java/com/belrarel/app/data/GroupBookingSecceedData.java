/*
 * Holds the texts, image, price, link and countdown fields of a group-booking result as plain
 * strings. writeToParcel copies them into an Android Parcel, and CREATOR rebuilds them through the
 * Parcel constructor.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

/**
 * Time is a decimal count of seconds. LimitTimeFormat is set on the client ("MM : SS : t").
 */
public class GroupBookingSecceedData implements Parcelable, JsonInterface {
    public String Hint1, Hint2, Title, Img, GroupScale, GroupPurchasePrice, Url, Time, TimeHint, LimitTimeFormat;

    public GroupBookingSecceedData() {
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. Moving a field in one
     * list but not the other would silently shift every later value into the wrong field.
     */
    protected GroupBookingSecceedData(Parcel in) {
        Hint1 = in.readString();
        Hint2 = in.readString();
        Title = in.readString();
        Img = in.readString();
        GroupScale = in.readString();
        GroupPurchasePrice = in.readString();
        Url = in.readString();
        Time = in.readString();
        TimeHint = in.readString();
        LimitTimeFormat = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Hint1);
        dest.writeString(Hint2);
        dest.writeString(Title);
        dest.writeString(Img);
        dest.writeString(GroupScale);
        dest.writeString(GroupPurchasePrice);
        dest.writeString(Url);
        dest.writeString(Time);
        // LimitTimeFormat is written too, so a value set on the client survives the trip through
        // the Parcel.
        dest.writeString(TimeHint);
        dest.writeString(LimitTimeFormat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupBookingSecceedData> CREATOR = new Creator<GroupBookingSecceedData>() {
        @Override
        public GroupBookingSecceedData createFromParcel(Parcel source) {
            return new GroupBookingSecceedData(source);
        }

        @Override
        public GroupBookingSecceedData[] newArray(int size) {
            return new GroupBookingSecceedData[size];
        }
    };
}
