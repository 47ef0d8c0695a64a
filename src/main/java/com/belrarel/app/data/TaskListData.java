/*
 * A titled group of TaskListChildData items. The list is written first with writeTypedList and the
 * title after it, and the Parcel constructor reads them back in that order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class TaskListData implements Parcelable, JsonInterface {
    /**
     * The field is named List, the same as its type; java.util.List still resolves as the type in
     * this declaration.
     */
    public List<TaskListChildData> List;
    public String Title;

    public TaskListData() {
    }

    protected TaskListData(Parcel in) {
        List = in.createTypedArrayList(TaskListChildData.CREATOR);
        Title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(List);
        dest.writeString(Title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskListData> CREATOR = new Creator<TaskListData>() {
        @Override
        public TaskListData createFromParcel(Parcel source) {
            return new TaskListData(source);
        }

        @Override
        public TaskListData[] newArray(int size) {
            return new TaskListData[size];
        }
    };
}
