/*
 * Holds the fields of one JSON-mapped record: a money string, a dialog status and dialog data, a
 * list of accounts, a string list, a subscription flag and a name. It also implements Parcelable,
 * so the record can be passed between Android components.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class TiXianData implements Parcelable, JsonInterface {
	public String TotalMoney;
	public int LockDialogStatus;
	public List<AccountListData> AccountList;
	public List<String> ExamineMoney;
	public DelayMoneyDialogData LockDialog;
	public boolean IsSubscribe;
	public String GzhName;

	public static final Creator<TiXianData> CREATOR
					= new Creator<TiXianData>() {
		public TiXianData createFromParcel(Parcel in) {
			return new TiXianData(in);
		}

		public TiXianData[] newArray(int size) {
			return new TiXianData[size];
		}
	};

	public TiXianData() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
	 * mirrored in the other, or every later field reads the wrong bytes.
	 */
	protected TiXianData(Parcel in) {
		TotalMoney = in.readString();
		LockDialogStatus = in.readInt();
		// A null AccountList written by writeTypedList comes back as null here, not as an empty
		// list.
		AccountList = in.createTypedArrayList(AccountListData.CREATOR);
		ExamineMoney = in.createStringArrayList();
		LockDialog = in.readParcelable(DelayMoneyDialogData.class.getClassLoader());
		// The boolean travels as a byte: 1 for true, 0 for false, and any nonzero byte reads back
		// as true.
		IsSubscribe = in.readByte() != 0;
		GzhName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(TotalMoney);
		dest.writeInt(LockDialogStatus);
		dest.writeTypedList(AccountList);
		dest.writeStringList(ExamineMoney);
		dest.writeParcelable(LockDialog, flags);
		dest.writeByte((byte) (IsSubscribe ? 1 : 0));
		dest.writeString(GzhName);
	}
}
