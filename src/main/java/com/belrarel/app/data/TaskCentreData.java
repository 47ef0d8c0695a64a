/*
 * Gathers share data, an item list, a check-in flag, money text, a daily share list, task groups,
 * ads and two links, and copies all of it through one Parcel. Each nested list is written with
 * writeTypedList, which calls the element's writeToParcel, and rebuilt with createTypedArrayList
 * and the element's CREATOR. The nested types must therefore parcel symmetrically as well. The two
 * booleans travel as single bytes.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.share.ShareData;
import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class TaskCentreData implements Parcelable, JsonInterface {
    public ShareData ShareData;
    public List<Item188ListData> Item188List;
    public boolean IsCheckIn;
    public String Money;
    public List<DayShareData> DayShareList;
    public String ShareBtnText;
    public List<TaskListData> TaskList;
    public List<AdData> AdList;
    public boolean FirstOrderDialogStatus;
    public String MoneyUrl, CheckInRuleUrl;

    public TaskCentreData() {
    }

    protected TaskCentreData(Parcel in) {
        // Reads must follow writeToParcel's exact order, eleven values from ShareData to
        // CheckInRuleUrl. Inserting a field in only one method shifts every later read.
        ShareData = in.readParcelable(ShareData.class.getClassLoader());
        Item188List = in.createTypedArrayList(Item188ListData.CREATOR);
        // Booleans are stored as a byte, written as 1 or 0 and read back as true for any nonzero
        // byte.
        IsCheckIn = in.readByte() != 0;
        Money = in.readString();
        DayShareList = in.createTypedArrayList(DayShareData.CREATOR);
        ShareBtnText = in.readString();
        TaskList = in.createTypedArrayList(TaskListData.CREATOR);
        AdList = in.createTypedArrayList(AdData.CREATOR);
        FirstOrderDialogStatus = in.readByte() != 0;
        MoneyUrl = in.readString();
        CheckInRuleUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ShareData, flags);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null and empty lists stay distinct.
        dest.writeTypedList(Item188List);
        dest.writeByte((byte) (IsCheckIn ? 1 : 0));
        dest.writeString(Money);
        dest.writeTypedList(DayShareList);
        dest.writeString(ShareBtnText);
        dest.writeTypedList(TaskList);
        dest.writeTypedList(AdList);
        dest.writeByte((byte) (FirstOrderDialogStatus ? 1 : 0));
        dest.writeString(MoneyUrl);
        dest.writeString(CheckInRuleUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskCentreData> CREATOR = new Creator<TaskCentreData>() {
        @Override
        public TaskCentreData createFromParcel(Parcel source) {
            return new TaskCentreData(source);
        }

        @Override
        public TaskCentreData[] newArray(int size) {
            return new TaskCentreData[size];
        }
    };

    /**
     * One entry of DayShareList.
     */
    public static class DayShareData implements Parcelable, JsonInterface {
        /**
         * Parcelled as Image, then Title, then Status as a byte, the same way the outer class
         * handles its booleans.
         */
        public String Image, Title;
        public boolean Status;

        public DayShareData() {
        }

        protected DayShareData(Parcel in) {
            Image = in.readString();
            Title = in.readString();
            Status = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Image);
            dest.writeString(Title);
            dest.writeByte((byte) (Status ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DayShareData> CREATOR = new Creator<DayShareData>() {
            @Override
            public DayShareData createFromParcel(Parcel source) {
                return new DayShareData(source);
            }

            @Override
            public DayShareData[] newArray(int size) {
                return new DayShareData[size];
            }
        };
    }
}
