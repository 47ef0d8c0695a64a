/*
 * Holds the signed-in user's account summary for the "my" screen: balances, nickname, counts and
 * an ad list. It is passed between components as a Parcel and also implements JsonInterface.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel carries no field names. setNoLoginData fills placeholder values for a user who is not
 * signed in.
 */
package com.belrarel.app.main.my.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.data.AdData;
import com.weiliu.library.json.JsonInterface;
import com.weiliu.belrarel.R;

import java.util.List;

public class MyData implements Parcelable, JsonInterface {

    public String Avatar;
    public String Balance;
    public String Rebate;
    public String UnConfirmMoney;
    public String NickName;
    public String InviteMoney;
    public String SignMoney;
    public String TotalIncome;
    public String AliAccount;
    public int Identity;
    public int NotReadCount;
    public String RemindText;
    public int HaveNewVersion;
    /**
     * Parceled with writeTypedList and rebuilt through AdData.CREATOR, so AdData must itself be
     * Parcelable.
     */
    public List<AdData> AdList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. A new field has to be added at the
        // matching position in the Parcel constructor.
        dest.writeString(this.Avatar);
        dest.writeString(this.Balance);
        dest.writeString(this.Rebate);
        dest.writeString(this.UnConfirmMoney);
        dest.writeString(this.NickName);
        dest.writeString(this.InviteMoney);
        dest.writeString(this.SignMoney);
        dest.writeString(this.TotalIncome);
        dest.writeString(this.AliAccount);
        dest.writeInt(this.Identity);
        dest.writeInt(this.NotReadCount);
        dest.writeInt(this.HaveNewVersion);
        dest.writeTypedList(this.AdList);
    }

    /**
     * Sets the money and account fields to the app's default_text resource and the nickname to a
     * login prompt, and forces Identity to 1. Avatar, SignMoney, the counts and AdList keep their
     * current values.
     */
    public void setNoLoginData() {
        this.Balance = GyqApplication.getInstance().getString(R.string.default_text);
        this.Rebate = GyqApplication.getInstance().getString(R.string.default_text);
        this.UnConfirmMoney = GyqApplication.getInstance().getString(R.string.default_text);
        this.NickName = "立即登录";
        this.InviteMoney = GyqApplication.getInstance().getString(R.string.default_text);
        this.TotalIncome = GyqApplication.getInstance().getString(R.string.default_text);
        this.AliAccount = GyqApplication.getInstance().getString(R.string.default_text);
        this.Identity = 1;
    }

    public MyData() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same sequence: nine strings, three ints,
     * then the typed list.
     */
    protected MyData(Parcel in) {
        this.Avatar = in.readString();
        this.Balance = in.readString();
        this.Rebate = in.readString();
        this.UnConfirmMoney = in.readString();
        this.NickName = in.readString();
        this.InviteMoney = in.readString();
        this.SignMoney = in.readString();
        this.TotalIncome = in.readString();
        this.AliAccount = in.readString();
        this.Identity = in.readInt();
        this.NotReadCount = in.readInt();
        this.HaveNewVersion = in.readInt();
        this.AdList = in.createTypedArrayList(AdData.CREATOR);
    }

    public static final Creator<MyData> CREATOR = new Creator<MyData>() {
        @Override
        public MyData createFromParcel(Parcel source) {
            return new MyData(source);
        }

        @Override
        public MyData[] newArray(int size) {
            return new MyData[size];
        }
    };
}
