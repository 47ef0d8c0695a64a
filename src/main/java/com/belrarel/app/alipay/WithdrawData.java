/*
 * Carries three string fields, filled from JSON or passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order (LeftMoney, AliPayAccount,
 * ExamineMoney), because Parcel reads are positional.
 */
package com.belrarel.app.alipay;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class WithdrawData implements Parcelable, JsonInterface {
    public String LeftMoney;
    public String AliPayAccount;
    public String ExamineMoney;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(LeftMoney);
        dest.writeString(AliPayAccount);
        dest.writeString(ExamineMoney);
    }

    /**
     * No-argument constructor for instances built from JSON or by hand.
     */
    public WithdrawData() {
    }

    protected WithdrawData(Parcel in) {
        LeftMoney = in.readString();
        AliPayAccount = in.readString();
        ExamineMoney = in.readString();
    }

    public static final Creator<WithdrawData> CREATOR = new Creator<WithdrawData>() {
        @Override
        public WithdrawData createFromParcel(Parcel source) {
            return new WithdrawData(source);
        }

        @Override
        public WithdrawData[] newArray(int size) {
            return new WithdrawData[size];
        }
    };
}
