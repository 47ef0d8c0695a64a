/*
 * A parcelable search history entry holding a Text, a Url and an AdminSet flag. The Parcel
 * constructor reads two strings and then an int, the same order writeToParcel writes them, and
 * CREATOR uses that constructor to rebuild single entries and allocate arrays.
 */
package com.belrarel.app.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

//历史搜索数据
public class HotHistoryItemData implements Parcelable, JsonInterface {

    /**
     * Android rebuilds entries through this CREATOR, which delegates to the Parcel constructor.
     */
    public static final Creator<HotHistoryItemData> CREATOR = new Creator<HotHistoryItemData>() {
        @Override
        public HotHistoryItemData createFromParcel(final Parcel source) {
            return new HotHistoryItemData(source);
        }

        @Override
        public HotHistoryItemData[] newArray(final int size) {
            return new HotHistoryItemData[size];
        }
    };
    public String Text;
    public String Url;
    public int AdminSet;

    /**
     * Fields must be read in the exact order writeToParcel writes them (Text, Url, AdminSet), or
     * the values shift into the wrong fields.
     */
    protected HotHistoryItemData(Parcel in) {
        Text = in.readString();
        Url = in.readString();
        AdminSet =in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(Text);
        dest.writeString(Url);
        dest.writeInt(AdminSet);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
