/*
 * Bundles a ShareData, nick and avatar strings, a list of NoVipInfoData and a list of strings, and
 * copies them through one Parcel. Each NoVipInfoData's own writeToParcel runs nested inside this
 * one.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.share.ShareData;
import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class NoVipData implements Parcelable, JsonInterface {
    public ShareData ShareData;
    public String Nick, Avatar;
    public List<NoVipInfoData> Info;
    public List<String> Ruler;

    public NoVipData() {
    }

    protected NoVipData(Parcel in) {
        // ShareData.class names the type here, not the field of the same name, so the ShareData
        // class loader is used. A null field comes back null.
        ShareData = in.readParcelable(ShareData.class.getClassLoader());
        Nick = in.readString();
        Avatar = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a missing Info
        // stays null rather than becoming empty.
        Info = in.createTypedArrayList(NoVipInfoData.CREATOR);
        Ruler = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ShareData, flags);
        dest.writeString(Nick);
        dest.writeString(Avatar);
        dest.writeTypedList(Info);
        dest.writeStringList(Ruler);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoVipData> CREATOR = new Creator<NoVipData>() {
        @Override
        public NoVipData createFromParcel(Parcel source) {
            return new NoVipData(source);
        }

        @Override
        public NoVipData[] newArray(int size) {
            return new NoVipData[size];
        }
    };
}
