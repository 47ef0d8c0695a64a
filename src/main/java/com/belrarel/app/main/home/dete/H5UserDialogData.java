/*
 * Carries seven string fields for a dialog: a status, money, text, and two pairs of button label
 * and URL. The class is marked JsonInterface and can be passed in a Bundle as a Parcelable.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class H5UserDialogData implements Parcelable, JsonInterface {
    public String Status, Money, Text, BtnText, BtnUrl, NextBtnText, NextBtnUrl;

    public H5UserDialogData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, Status first and NextBtnUrl last. A new
     * field must go in the same place in both methods, or every later value shifts. Null strings
     * survive the round trip.
     */
    protected H5UserDialogData(Parcel in) {
        Status = in.readString();
        Money = in.readString();
        Text = in.readString();
        BtnText = in.readString();
        BtnUrl = in.readString();
        NextBtnText = in.readString();
        NextBtnUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Status);
        dest.writeString(Money);
        dest.writeString(Text);
        dest.writeString(BtnText);
        dest.writeString(BtnUrl);
        dest.writeString(NextBtnText);
        dest.writeString(NextBtnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<H5UserDialogData> CREATOR = new Creator<H5UserDialogData>() {
        @Override
        public H5UserDialogData createFromParcel(Parcel source) {
            return new H5UserDialogData(source);
        }

        @Override
        public H5UserDialogData[] newArray(int size) {
            return new H5UserDialogData[size];
        }
    };
}
