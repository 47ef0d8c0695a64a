/*
 * One entry of NoVipData.Info: an int progress and three strings, parcelled in the order progress,
 * valid, title, desc.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class NoVipInfoData implements Parcelable, JsonInterface {
    public int progress;
    public String valid, title, desc;

    public NoVipInfoData() {
    }

    protected NoVipInfoData(Parcel in) {
        // progress is read first because it was written first. It cannot be null and is 0 in a new
        // instance.
        progress = in.readInt();
        valid = in.readString();
        title = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeString(valid);
        dest.writeString(title);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoVipInfoData> CREATOR = new Creator<NoVipInfoData>() {
        @Override
        public NoVipInfoData createFromParcel(Parcel source) {
            // Called once per element when a NoVipData rebuilds its Info list.
            return new NoVipInfoData(source);
        }

        @Override
        public NoVipInfoData[] newArray(int size) {
            return new NoVipInfoData[size];
        }
    };
}
