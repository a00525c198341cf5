package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The contact of a new order, sent as "linkman" {"name","mobile"} in the order submit and
 * carried to the confirmation screen in a Parcel.
 */
public class LinkManEntity extends BaseEntity implements Parcelable {
	private String name;
	private String mobile;

	public LinkManEntity() {
		super();
	}

	public LinkManEntity(String name, String mobile) {
		super();
		this.name = name;
		this.mobile = mobile;
	}

	/**
	 * A contact known only by phone number (paying an earlier order); the name stays null.
	 */
	public LinkManEntity(String mobile) {
		super();
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The text the confirmation screen shows: "name  mobile", or the mobile alone when there is no
	 * name, e.g. "张三  13812345678".
	 */
	@Override
	public String toString() {
		if (name == null || name.trim().length() == 0) {
			return mobile;
		}
		return name + "  " + mobile;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes name, mobile in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(mobile);
	}

	public static final Parcelable.Creator<LinkManEntity> CREATOR = new Parcelable.Creator<LinkManEntity>() {
		@Override
		public LinkManEntity createFromParcel(Parcel source) {
			LinkManEntity entity = new LinkManEntity();
			entity.setName(source.readString());
			entity.setMobile(source.readString());
			return entity;
		}

		@Override
		public LinkManEntity[] newArray(int size) {
			return new LinkManEntity[size];
		}
	};
}
