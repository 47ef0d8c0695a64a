/*
 * Carries a ShareData, nick and avatar plus a list of lists of VipInfoData through a Parcel. Since
 * there is no single call here for nested lists, the outer list is written as a count followed by
 * each inner typed list.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.share.ShareData;
import com.weiliu.library.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Info holds one list per tab.
 */
public class VipData implements Parcelable, JsonInterface {
    public ShareData ShareData;
    public String Nick, Avatar;
    public List<List<VipInfoData>> Info;

    public VipData() {
    }

    protected VipData(Parcel in) {
        ShareData = in.readParcelable(ShareData.class.getClassLoader());
        Nick = in.readString();
        Avatar = in.readString();
        // A size of -1 marks a null Info and leaves the field null. Any other count rebuilds that
        // many inner lists in order.
        int size = in.readInt();
        if (size >= 0) {
            Info = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Info.add(in.createTypedArrayList(VipInfoData.CREATOR));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ShareData, flags);
        dest.writeString(Nick);
        dest.writeString(Avatar);
        // Example: two inner lists of 3 and 0 items are written as 2, then a list of 3, then an
        // empty list. An inner null goes through writeTypedList and comes back null.
        dest.writeInt(Info == null ? -1 : Info.size());
        if (Info != null) {
            for (List<VipInfoData> list : Info) {
                dest.writeTypedList(list);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipData> CREATOR = new Creator<VipData>() {
        @Override
        public VipData createFromParcel(Parcel source) {
            return new VipData(source);
        }

        @Override
        public VipData[] newArray(int size) {
            return new VipData[size];
        }
    };
}
