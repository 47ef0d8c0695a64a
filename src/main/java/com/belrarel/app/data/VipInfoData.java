/*
 * One entry of an inner VipData.Info list: five strings parcelled as Title, Num1, Desc1, Num2,
 * Desc2. They are rebuilt via CREATOR when the surrounding VipData reads each inner list.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class VipInfoData implements Parcelable, JsonInterface {
    public String Title, Num1, Desc1, Num2, Desc2;

    public VipInfoData() {
    }

    protected VipInfoData(Parcel in) {
        Title = in.readString();
        // Num1 and Num2 are strings, so numbers pass through the Parcel as text and are never
        // parsed here.
        Num1 = in.readString();
        Desc1 = in.readString();
        Num2 = in.readString();
        Desc2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Num1);
        dest.writeString(Desc1);
        dest.writeString(Num2);
        dest.writeString(Desc2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipInfoData> CREATOR = new Creator<VipInfoData>() {
        @Override
        public VipInfoData createFromParcel(Parcel source) {
            return new VipInfoData(source);
        }

        @Override
        public VipInfoData[] newArray(int size) {
            return new VipInfoData[size];
        }
    };
}
