/*
 * Holds an ad's image and link as parsed by Gson from the reply, with field names matching the
 * JSON keys. It can be passed between screens as a Parcelable.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class AdData implements Parcelable, JsonInterface {
    public String Img, Url;

    public AdData() {
    }

    /**
     * Must read Img then Url, in the order writeToParcel writes them.
     */
    protected AdData(Parcel in) {
        Img = in.readString();
        Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Img);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel source) {
            return new AdData(source);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };
}
