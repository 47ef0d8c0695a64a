/*
 * Carries one string, HongBao, through a Parcel. writeToParcel writes it, and the Parcel
 * constructor, called from CREATOR, reads it back.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class OrderConfirmData implements Parcelable, JsonInterface {
    public String HongBao;

    public OrderConfirmData() {
    }

    protected OrderConfirmData(Parcel in) {
        HongBao = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null HongBao survives the round trip as null, since writeString and readString both
        // allow null.
        dest.writeString(HongBao);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderConfirmData> CREATOR = new Creator<OrderConfirmData>() {
        @Override
        public OrderConfirmData createFromParcel(Parcel source) {
            return new OrderConfirmData(source);
        }

        @Override
        public OrderConfirmData[] newArray(int size) {
            return new OrderConfirmData[size];
        }
    };
}
