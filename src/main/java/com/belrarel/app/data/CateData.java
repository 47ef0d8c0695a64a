/*
 * Holds one category, its id and name, as parsed from the reply or built with the two-argument
 * constructor. It can be passed as a Parcelable, and it compares by value so a copy read back from
 * a parcel equals its original.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weiliu.library.json.JsonInterface;

public class CateData implements Parcelable, JsonInterface {
    public int CateId;
    public String Name;

    public CateData() {
    }

    /**
     * Lets code build a category locally without JSON.
     */
    public CateData(int cateId, String name) {
        CateId = cateId;
        Name = name;
    }

    protected CateData(Parcel in) {
        CateId = in.readInt();
        Name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CateId);
        dest.writeString(Name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CateData> CREATOR = new Creator<CateData>() {
        @Override
        public CateData createFromParcel(Parcel source) {
            return new CateData(source);
        }

        @Override
        public CateData[] newArray(int size) {
            return new CateData[size];
        }
    };

    // Pager adapters find a page with indexOf on an un-parcelled copy, so equality is by value.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CateData)) return false;
        CateData other = (CateData) o;
        return CateId == other.CateId && TextUtils.equals(Name, other.Name);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal id and name give equal hashes; id 3 with a null Name hashes to 93.
        return 31 * CateId + (Name != null ? Name.hashCode() : 0);
    }
}
