/*
 * Six strings copied through a Parcel in the order payment, fan, timeHint, id, type, BtnUrl, with
 * the Parcel constructor mirroring writeToParcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class TaoLiJinDialogData implements Parcelable, JsonInterface {
    /**
     * It shares payment, timeHint, id, type and BtnUrl with GroupBookingTaoLiJinDialogData, but
     * has fan where that class has price and taoLiJing. Their parcels are not interchangeable,
     * since the field counts and orders differ.
     */
    public String payment, fan, timeHint, id, type, BtnUrl;

    public TaoLiJinDialogData() {
    }

    protected TaoLiJinDialogData(Parcel in) {
        payment = in.readString();
        fan = in.readString();
        timeHint = in.readString();
        id = in.readString();
        type = in.readString();
        BtnUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payment);
        dest.writeString(fan);
        dest.writeString(timeHint);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(BtnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaoLiJinDialogData> CREATOR = new Creator<TaoLiJinDialogData>() {
        @Override
        public TaoLiJinDialogData createFromParcel(Parcel source) {
            return new TaoLiJinDialogData(source);
        }

        @Override
        public TaoLiJinDialogData[] newArray(int size) {
            return new TaoLiJinDialogData[size];
        }
    };
}
