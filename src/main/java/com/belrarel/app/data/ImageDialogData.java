/*
 * Three strings, an image link, a link to open and a local file path, kept together and copied
 * through a Parcel in the fixed order ImageUrl, OpenUrl, FilePath.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

/**
 * FilePath is set on the client once ImageUrl has been downloaded.
 */
public class ImageDialogData implements Parcelable, JsonInterface {
    public String ImageUrl, OpenUrl, FilePath;

    public ImageDialogData() {
    }

    protected ImageDialogData(Parcel in) {
        ImageUrl = in.readString();
        OpenUrl = in.readString();
        FilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImageUrl);
        dest.writeString(OpenUrl);
        // FilePath is parcelled along with the two links, so a path set on the client is still
        // there after the object is rebuilt from the Parcel.
        dest.writeString(FilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageDialogData> CREATOR = new Creator<ImageDialogData>() {
        @Override
        public ImageDialogData createFromParcel(Parcel source) {
            return new ImageDialogData(source);
        }

        @Override
        public ImageDialogData[] newArray(int size) {
            return new ImageDialogData[size];
        }
    };
}
