/*
 * Holds the five texts of a money dialog: amount, hint, duration, description and link. They are
 * parsed from the reply by field name and passed as a Parcelable.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class GetMoneyDialogData implements Parcelable, JsonInterface {
    public String Money, MoneyHint, Duration, Describe, Url;

    public GetMoneyDialogData() {
    }

    /**
     * Reads Money, MoneyHint, Duration, Describe and Url in the order writeToParcel writes them.
     */
    protected GetMoneyDialogData(Parcel in) {
        Money = in.readString();
        MoneyHint = in.readString();
        Duration = in.readString();
        Describe = in.readString();
        Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Money);
        dest.writeString(MoneyHint);
        dest.writeString(Duration);
        dest.writeString(Describe);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetMoneyDialogData> CREATOR = new Creator<GetMoneyDialogData>() {
        @Override
        public GetMoneyDialogData createFromParcel(Parcel source) {
            return new GetMoneyDialogData(source);
        }

        @Override
        public GetMoneyDialogData[] newArray(int size) {
            return new GetMoneyDialogData[size];
        }
    };
}
