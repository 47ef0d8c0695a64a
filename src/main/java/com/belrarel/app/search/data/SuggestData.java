/*
 * Holds one suggested Keyword and can be parceled into a Bundle; the parcel carries only that one
 * string.
 */
package com.belrarel.app.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class SuggestData implements Parcelable, JsonInterface {
    public String Keyword;

    public SuggestData() {
    }

    /**
     * Must read what writeToParcel writes; a null Keyword comes back as null.
     */
    protected SuggestData(Parcel in) {
        Keyword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Keyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SuggestData> CREATOR = new Creator<SuggestData>() {
        @Override
        public SuggestData createFromParcel(Parcel source) {
            return new SuggestData(source);
        }

        @Override
        public SuggestData[] newArray(int size) {
            return new SuggestData[size];
        }
    };
}
