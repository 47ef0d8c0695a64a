/*
 * Holds the title, content and button text of a dialog as parsed from the reply, with field names
 * matching the JSON keys. It can be passed to the dialog as a Parcelable.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class DelayMoneyDialogData implements Parcelable, JsonInterface {
    public String Title, Content, BtnText;

    public DelayMoneyDialogData() {
    }

    /**
     * Must read Title, Content and BtnText in the order writeToParcel writes them.
     */
    protected DelayMoneyDialogData(Parcel in) {
        Title = in.readString();
        Content = in.readString();
        BtnText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeString(BtnText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DelayMoneyDialogData> CREATOR = new Creator<DelayMoneyDialogData>() {
        @Override
        public DelayMoneyDialogData createFromParcel(Parcel source) {
            return new DelayMoneyDialogData(source);
        }

        @Override
        public DelayMoneyDialogData[] newArray(int size) {
            return new DelayMoneyDialogData[size];
        }
    };
}
