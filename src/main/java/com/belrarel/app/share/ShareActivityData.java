/*
 * Response model of the share-info request read by ShareActivity: a list of poster image URLs and
 * the share text. It is also Parcelable. The parcel constructor reads the fields in the exact
 * order writeToParcel writes them, list first and then text, so the two must change together.
 */
package com.belrarel.app.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class ShareActivityData implements Parcelable, JsonInterface {
    protected ShareActivityData(Parcel in) {
        ShareImageUrl = in.createStringArrayList();
        ShareText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(ShareImageUrl);
        dest.writeString(ShareText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareActivityData> CREATOR = new Creator<ShareActivityData>() {
        @Override
        public ShareActivityData createFromParcel(Parcel in) {
            return new ShareActivityData(in);
        }

        @Override
        public ShareActivityData[] newArray(int size) {
            return new ShareActivityData[size];
        }
    };

    public List<String> ShareImageUrl;
    public String ShareText;
}
