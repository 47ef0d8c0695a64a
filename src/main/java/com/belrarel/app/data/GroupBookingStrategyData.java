/*
 * A title and text pair, parcelled as two strings, with the Parcel constructor reading them in the
 * same order writeToParcel writes them.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class GroupBookingStrategyData implements Parcelable, JsonInterface {
    public String Title, Text;

    /**
     * Leaves both fields null so code can fill the public fields directly. writeString and
     * readString carry a null through unchanged.
     */
    public GroupBookingStrategyData() {
    }

    protected GroupBookingStrategyData(Parcel in) {
        Title = in.readString();
        Text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupBookingStrategyData> CREATOR = new Creator<GroupBookingStrategyData>() {
        @Override
        public GroupBookingStrategyData createFromParcel(Parcel source) {
            return new GroupBookingStrategyData(source);
        }

        @Override
        public GroupBookingStrategyData[] newArray(int size) {
            return new GroupBookingStrategyData[size];
        }
    };
}
