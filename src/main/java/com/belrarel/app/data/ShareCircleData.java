/*
 * Holds ten string fields, read from JSON and passed between components as a Parcelable. The
 * parcel order differs from declaration order: Text, Image and Rule come before EffectMoney.
 * writeToParcel and the Parcel constructor both follow that same order, so fields must be added or
 * moved in both places together.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class ShareCircleData implements Parcelable,JsonInterface {
    public String Icon, UserName, EffectMoney, Text, Image, Rule, Description,ShareUrl,Price,Url;

    /**
     * No-argument constructor for instances built from JSON or by hand.
     */
    public ShareCircleData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Icon);
        dest.writeString(UserName);
        dest.writeString(Text);
        dest.writeString(Image);
        dest.writeString(Rule);
        dest.writeString(EffectMoney);
        dest.writeString(Description);
        dest.writeString(ShareUrl);
        dest.writeString(Price);
        dest.writeString(Url);
    }

    protected ShareCircleData(Parcel in) {
        Icon = in.readString();
        UserName = in.readString();
        Text = in.readString();
        Image = in.readString();
        Rule = in.readString();
        EffectMoney = in.readString();
        Description = in.readString();
        ShareUrl = in.readString();
        Price = in.readString();
        Url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareCircleData> CREATOR = new Creator<ShareCircleData>() {
        @Override
        public ShareCircleData createFromParcel(Parcel source) {
            return new ShareCircleData(source);
        }

        @Override
        public ShareCircleData[] newArray(int size) {
            return new ShareCircleData[size];
        }
    };


}
