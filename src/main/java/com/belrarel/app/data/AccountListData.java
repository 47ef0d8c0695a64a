/*
 * Holds one payout account entry as parsed by Gson from the reply, with field names matching the
 * JSON keys. It can travel in an Intent or Bundle as a Parcelable through CREATOR.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

/**
 * Type is 1 for Alipay and 2 for WeChat. An empty Alipay Account means no account is bound.
 */
public class AccountListData implements Parcelable, JsonInterface {
    public int Type;
    public String Account, Title;

    public AccountListData() {
    }

    /**
     * Reads in the order writeToParcel writes: Type, Account, Title. Changing one order without
     * the other corrupts the copy.
     */
    protected AccountListData(Parcel in) {
        Type = in.readInt();
        Account = in.readString();
        Title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Type);
        dest.writeString(Account);
        dest.writeString(Title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountListData> CREATOR = new Creator<AccountListData>() {
        @Override
        public AccountListData createFromParcel(Parcel source) {
            return new AccountListData(source);
        }

        @Override
        public AccountListData[] newArray(int size) {
            return new AccountListData[size];
        }
    };
}
