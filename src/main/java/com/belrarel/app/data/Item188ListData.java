/*
 * One list entry of image, title, price and link strings. It is parcelled on its own and also as
 * an element of typed lists, which call writeToParcel for each item and rebuild each one through
 * CREATOR.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class Item188ListData implements Parcelable, JsonInterface {
    public String Image, Title, Price, Url;

    public Item188ListData() {
    }

    protected Item188ListData(Parcel in) {
        Image = in.readString();
        Title = in.readString();
        // Price stays a string, so no number parsing or rounding happens while parcelling.
        Price = in.readString();
        Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Image);
        dest.writeString(Title);
        dest.writeString(Price);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item188ListData> CREATOR = new Creator<Item188ListData>() {
        @Override
        public Item188ListData createFromParcel(Parcel source) {
            return new Item188ListData(source);
        }

        @Override
        public Item188ListData[] newArray(int size) {
            return new Item188ListData[size];
        }
    };
}
