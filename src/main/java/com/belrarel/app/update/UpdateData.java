/*
 * Update-check result that can travel in a Bundle: one int and two strings, parceled in a fixed
 * order.
 */
package com.belrarel.app.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

/**
 * Status 2 means no update, 0 a forced update, anything else an optional one. Url is the APK address.
 */
public class UpdateData implements Parcelable, JsonInterface {
    public int Status;
    public String Msg, Url;

    public UpdateData() {
    }

    /**
     * The order is Status, Msg, Url, the same as in writeToParcel. Status uses readInt to match
     * writeInt, and changing either side alone misreads every later field.
     */
    protected UpdateData(Parcel in) {
        Status = in.readInt();
        Msg = in.readString();
        Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Status);
        dest.writeString(Msg);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateData> CREATOR = new Creator<UpdateData>() {
        @Override
        public UpdateData createFromParcel(Parcel source) {
            return new UpdateData(source);
        }

        @Override
        public UpdateData[] newArray(int size) {
            return new UpdateData[size];
        }
    };
}
