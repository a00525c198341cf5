package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order or skier status: code ("10" unpaid, "20" cancelled, "40" paid) and the text
 * shown for it. Gson fills it from {"code","value"}.
 */
public class OrderStatusEntity extends BaseEntity implements Parcelable {
	private String code;
	private String value;

	public OrderStatusEntity() {
		super();
	}

	public OrderStatusEntity(String code, String value) {
		super();
		this.code = code;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "OrderStatusEntity [code=" + code + ", value=" + value + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes code, value in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<OrderStatusEntity> CREATOR = new Parcelable.Creator<OrderStatusEntity>() {
		@Override
		public OrderStatusEntity createFromParcel(Parcel source) {
			OrderStatusEntity entity = new OrderStatusEntity();
			entity.setCode(source.readString());
			entity.setValue(source.readString());
			return entity;
		}

		@Override
		public OrderStatusEntity[] newArray(int size) {
			return new OrderStatusEntity[size];
		}
	};
}
