/*
 * Holds one order record with every value kept as a string, and can be carried between components
 * through a Parcel. writeToParcel and the Parcel constructor handle the fourteen fields in the
 * same sequence. Parcel strings are read back by position, so a new field must be added at the
 * same place in both.
 */
package com.belrarel.app.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.weiliu.library.json.JsonInterface;

public class OrderData implements Parcelable, JsonInterface {
	String UserOrderId;
	String AlimamaOrderId;
	String UserId;
	String TradeOrderId;
	/**
	 * OrderItemFragment shows a label only for "2", "3" and "4".
	 */
	String OrderStatus;
	String RobotWxId;
	String OrderCreateTime;
	String ProductId;
	String PicUrl;
	String ProductTitle;
	String Money;
	String Price;
	/**
	 * The value "1" makes the list row show LockDesc as a tappable hint.
	 */
	String LockStatus;
	String LockDesc;

	public OrderData() {

	}

	/**
	 * Parcelable requires this; rebuilding delegates to the Parcel constructor below.
	 */
	public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
		@Override
		public OrderData createFromParcel(Parcel parcel) {
			return readFromParcel(parcel);
		}

		@Override
		public OrderData[] newArray(int size) {
			return newOrderArray(size);
		}

		public OrderData readFromParcel(Parcel parcel) {
			return new OrderData(parcel);
		}

		public OrderData[] newOrderArray(int size) {
			return new OrderData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(UserOrderId);
		dest.writeString(AlimamaOrderId);
		dest.writeString(UserId);
		dest.writeString(TradeOrderId);
		dest.writeString(OrderStatus);
		dest.writeString(RobotWxId);
		dest.writeString(OrderCreateTime);
		dest.writeString(ProductId);
		dest.writeString(PicUrl);
		dest.writeString(ProductTitle);
		dest.writeString(Money);
		dest.writeString(Price);
		dest.writeString(LockStatus);
		dest.writeString(LockDesc);
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them, or values shift into the
	 * wrong fields.
	 */
	protected OrderData(Parcel parcel) {
		UserOrderId = parcel.readString();
		AlimamaOrderId = parcel.readString();
		UserId = parcel.readString();
		TradeOrderId = parcel.readString();
		OrderStatus = parcel.readString();
		RobotWxId = parcel.readString();
		OrderCreateTime = parcel.readString();
		ProductId = parcel.readString();
		PicUrl = parcel.readString();
		ProductTitle = parcel.readString();
		Money = parcel.readString();
		Price = parcel.readString();
		LockStatus = parcel.readString();
		LockDesc = parcel.readString();
	}
}
