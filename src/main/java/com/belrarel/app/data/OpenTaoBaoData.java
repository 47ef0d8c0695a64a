/*
 * Wraps a single content string so it can be passed through a Parcel. Unlike its neighbours, it
 * has no no-argument constructor and does not implement JsonInterface.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenTaoBaoData implements Parcelable {
    public String content;

    public OpenTaoBaoData(String content) {
        this.content = content;
    }

    protected OpenTaoBaoData(Parcel in) {
        // Unlike the public constructor, this one takes the value from the Parcel; CREATOR calls
        // it.
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenTaoBaoData> CREATOR = new Creator<OpenTaoBaoData>() {
        @Override
        public OpenTaoBaoData createFromParcel(Parcel source) {
            return new OpenTaoBaoData(source);
        }

        @Override
        public OpenTaoBaoData[] newArray(int size) {
            return new OpenTaoBaoData[size];
        }
    };
}
