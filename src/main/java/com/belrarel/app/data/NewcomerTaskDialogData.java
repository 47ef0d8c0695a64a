/*
 * Seven string fields copied through a Parcel. writeToParcel writes them from Title to BtnUrl, and
 * the Parcel constructor reads them back in that same sequence via CREATOR.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class NewcomerTaskDialogData implements Parcelable, JsonInterface {
    public String Title, TaskDesc, TaskMoney, TaskTitle, Description, BtnName, BtnUrl;

    public NewcomerTaskDialogData() {
    }

    /**
     * Each readString consumes the next value written, so this list and the one in writeToParcel
     * must stay in step. A new field has to go at the same position in both.
     */
    protected NewcomerTaskDialogData(Parcel in) {
        Title = in.readString();
        TaskDesc = in.readString();
        TaskMoney = in.readString();
        TaskTitle = in.readString();
        Description = in.readString();
        BtnName = in.readString();
        BtnUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(TaskDesc);
        dest.writeString(TaskMoney);
        dest.writeString(TaskTitle);
        dest.writeString(Description);
        dest.writeString(BtnName);
        dest.writeString(BtnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewcomerTaskDialogData> CREATOR = new Creator<NewcomerTaskDialogData>() {
        @Override
        public NewcomerTaskDialogData createFromParcel(Parcel source) {
            return new NewcomerTaskDialogData(source);
        }

        @Override
        public NewcomerTaskDialogData[] newArray(int size) {
            return new NewcomerTaskDialogData[size];
        }
    };
}
