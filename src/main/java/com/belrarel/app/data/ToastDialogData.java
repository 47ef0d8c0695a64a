/*
 * Seven strings (a title, a body, two button labels with two links, and a close flag) copied
 * through a Parcel in the order Title, Desc, Btn1, Btn2, Url1, Url2, HasClose.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

/**
 * Desc is HTML. HasClose "1" shows the close button.
 */
public class ToastDialogData implements Parcelable, JsonInterface {
    public String Title, Desc, Btn1, Btn2, Url1, Url2, HasClose;

    public ToastDialogData() {
    }

    protected ToastDialogData(Parcel in) {
        Title = in.readString();
        Desc = in.readString();
        Btn1 = in.readString();
        Btn2 = in.readString();
        Url1 = in.readString();
        Url2 = in.readString();
        // HasClose is read as a string like the others, so the reader compares text, not a number.
        HasClose = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Desc);
        dest.writeString(Btn1);
        dest.writeString(Btn2);
        dest.writeString(Url1);
        dest.writeString(Url2);
        dest.writeString(HasClose);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ToastDialogData> CREATOR = new Creator<ToastDialogData>() {
        @Override
        public ToastDialogData createFromParcel(Parcel source) {
            return new ToastDialogData(source);
        }

        @Override
        public ToastDialogData[] newArray(int size) {
            return new ToastDialogData[size];
        }
    };
}
