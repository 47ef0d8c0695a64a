/*
 * Seven string values, from price to the BtnUrl link, copied through a Parcel by writeToParcel and
 * rebuilt field by field via CREATOR.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class GroupBookingTaoLiJinDialogData implements Parcelable, JsonInterface {
    public String price, taoLiJing, payment, timeHint, id, type, BtnUrl;

    public GroupBookingTaoLiJinDialogData() {
    }

    /**
     * The order here mirrors writeToParcel, price first and BtnUrl last. Reordering one side only
     * would shift each later value into its neighbour's field.
     */
    protected GroupBookingTaoLiJinDialogData(Parcel in) {
        price = in.readString();
        taoLiJing = in.readString();
        payment = in.readString();
        timeHint = in.readString();
        id = in.readString();
        type = in.readString();
        BtnUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(taoLiJing);
        dest.writeString(payment);
        dest.writeString(timeHint);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(BtnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up a public static field named exactly CREATOR to rebuild instances. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<GroupBookingTaoLiJinDialogData> CREATOR = new Creator<GroupBookingTaoLiJinDialogData>() {
        @Override
        public GroupBookingTaoLiJinDialogData createFromParcel(Parcel source) {
            return new GroupBookingTaoLiJinDialogData(source);
        }

        @Override
        public GroupBookingTaoLiJinDialogData[] newArray(int size) {
            return new GroupBookingTaoLiJinDialogData[size];
        }
    };
}
