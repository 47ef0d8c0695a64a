/*
 * Holds the picture, theme, titles and button label and link of a product dialog as parsed from
 * the reply, with field names matching the JSON keys. It can be passed as a Parcelable.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class CommodityDialogData implements Parcelable, JsonInterface {
    public String Image, Theme, Title, SecondTitle, BtnName, BtnUrl;

    public CommodityDialogData() {
    }

    /**
     * The six strings must be read in exactly the order writeToParcel writes them; any mismatch
     * shifts every later field.
     */
    protected CommodityDialogData(Parcel in) {
        Image = in.readString();
        Theme = in.readString();
        Title = in.readString();
        SecondTitle = in.readString();
        BtnName = in.readString();
        BtnUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Image);
        dest.writeString(Theme);
        dest.writeString(Title);
        dest.writeString(SecondTitle);
        dest.writeString(BtnName);
        dest.writeString(BtnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommodityDialogData> CREATOR = new Creator<CommodityDialogData>() {
        @Override
        public CommodityDialogData createFromParcel(Parcel source) {
            return new CommodityDialogData(source);
        }

        @Override
        public CommodityDialogData[] newArray(int size) {
            return new CommodityDialogData[size];
        }
    };
}
