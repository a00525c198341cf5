package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account an order is placed under, sent as "account" {"id","mobile","name"} in the
 * order submit; all three are empty strings for an order without login.
 */
public class OrderAccountEntity extends BaseEntity implements Parcelable {
	private String id;
	private String mobile;
	private String name;

	public OrderAccountEntity() {
		super();
	}

	public OrderAccountEntity(String id, String mobile, String name) {
		super();
		this.id = id;
		this.mobile = mobile;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "OrderAccountEntity [id=" + id + ", mobile=" + mobile + ", name=" + name + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, mobile, name in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(mobile);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<OrderAccountEntity> CREATOR = new Parcelable.Creator<OrderAccountEntity>() {
		@Override
		public OrderAccountEntity createFromParcel(Parcel source) {
			OrderAccountEntity entity = new OrderAccountEntity();
			entity.setId(source.readString());
			entity.setMobile(source.readString());
			entity.setName(source.readString());
			return entity;
		}

		@Override
		public OrderAccountEntity[] newArray(int size) {
			return new OrderAccountEntity[size];
		}
	};
}
