/*
 * Holds an int flag, HasWxFriend, and two strings, parcelled int first, then WxId and NickName.
 * The Parcel constructor must keep that same order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class MeWxData implements Parcelable, JsonInterface {
    public int HasWxFriend;
    public String WxId, NickName;

    public MeWxData() {
    }

    protected MeWxData(Parcel in) {
        // An int has no null form, so HasWxFriend always comes back as a number, 0 when it was
        // never set.
        HasWxFriend = in.readInt();
        WxId = in.readString();
        NickName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(HasWxFriend);
        dest.writeString(WxId);
        dest.writeString(NickName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MeWxData> CREATOR = new Creator<MeWxData>() {
        @Override
        public MeWxData createFromParcel(Parcel source) {
            return new MeWxData(source);
        }

        @Override
        public MeWxData[] newArray(int size) {
            return new MeWxData[size];
        }
    };
}
