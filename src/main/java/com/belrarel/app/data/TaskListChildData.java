/*
 * One task item: strings for image, title, tip, description, button text, icons and a link, plus
 * an int Status. It is parcelled field by field and rebuilt through CREATOR, including as an
 * element of TaskListData.List.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

/**
 * Status 2 means the task is done.
 */
public class TaskListChildData implements Parcelable, JsonInterface {
    public String Image, Title, Tip, Desc;
    /**
     * An int, so it is 0 in a new instance and after a round trip of an unset value.
     */
    public int Status;
    public String BtnText, BtnIcon, Icon, Url;

    public TaskListChildData() {
    }

    protected TaskListChildData(Parcel in) {
        Image = in.readString();
        Title = in.readString();
        Tip = in.readString();
        Desc = in.readString();
        // Status sits between Desc and BtnText in both methods and uses readInt to match writeInt.
        // Reading it as a string would misalign every later field.
        Status = in.readInt();
        BtnText = in.readString();
        BtnIcon = in.readString();
        Icon = in.readString();
        Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Image);
        dest.writeString(Title);
        dest.writeString(Tip);
        dest.writeString(Desc);
        dest.writeInt(Status);
        dest.writeString(BtnText);
        dest.writeString(BtnIcon);
        dest.writeString(Icon);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskListChildData> CREATOR = new Creator<TaskListChildData>() {
        @Override
        public TaskListChildData createFromParcel(Parcel source) {
            return new TaskListChildData(source);
        }

        @Override
        public TaskListChildData[] newArray(int size) {
            return new TaskListChildData[size];
        }
    };
}
