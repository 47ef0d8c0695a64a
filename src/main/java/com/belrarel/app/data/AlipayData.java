/*
 * Holds the account and real name of a payout binding as parsed by Gson, with field names matching
 * the reply's keys. It can be passed as a Parcelable.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class AlipayData implements Parcelable, JsonInterface {
    public String AliPayAccount, TrueName;

    public AlipayData() {
    }

    /**
     * Must read the two strings in the order writeToParcel writes them.
     */
    protected AlipayData(Parcel in) {
        AliPayAccount = in.readString();
        TrueName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AliPayAccount);
        dest.writeString(TrueName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlipayData> CREATOR = new Creator<AlipayData>() {
        @Override
        public AlipayData createFromParcel(Parcel source) {
            return new AlipayData(source);
        }

        @Override
        public AlipayData[] newArray(int size) {
            return new AlipayData[size];
        }
    };
}
