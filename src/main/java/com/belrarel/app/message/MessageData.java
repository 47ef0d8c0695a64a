/*
 * Holds one in-site message as a JSON-mapped record and implements Parcelable so it can be put
 * into a Parcel and rebuilt from one.
 */
package com.belrarel.app.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class MessageData implements Parcelable, JsonInterface {
    //该站内信的唯一标识
    public String MessageCenterLogId;
    public String Title;
    //内容
    public String Content;
    public String CreateTime;
    //链接地址
    public String Url;
    //1. 标识已读，0未读
    public int Read;

    public MessageData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings and then Read. The Parcel constructor reads them back in exactly
     * this order, so a new field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.MessageCenterLogId);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeString(this.CreateTime);
        dest.writeString(this.Url);
        dest.writeInt(this.Read);
    }

    protected MessageData(Parcel in) {
        this.MessageCenterLogId = in.readString();
        this.Title = in.readString();
        this.Content = in.readString();
        this.CreateTime = in.readString();
        this.Url = in.readString();
        this.Read = in.readInt();
    }

    /**
     * Rebuilds items through the protected Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<MessageData> CREATOR = new Parcelable.Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel source) {
            return new MessageData(source);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };
}
