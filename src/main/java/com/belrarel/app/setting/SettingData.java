/*
 * Holds two URL strings and lets them be passed between components as a Parcelable and read as
 * JSON through JsonInterface. writeToParcel and the Parcel constructor must keep the same field
 * order, UserUrl then AboutUrl, or the values come back swapped.
 */
package com.belrarel.app.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class SettingData implements Parcelable, JsonInterface {

    public String UserUrl, AboutUrl;

    public SettingData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.UserUrl);
        dest.writeString(this.AboutUrl);
    }

    protected SettingData(Parcel in) {
        this.UserUrl = in.readString();
        this.AboutUrl = in.readString();
    }

    public static final Creator<SettingData> CREATOR = new Creator<SettingData>() {
        @Override
        public SettingData createFromParcel(Parcel source) {
            return new SettingData(source);
        }

        @Override
        public SettingData[] newArray(int size) {
            return new SettingData[size];
        }
    };
}
