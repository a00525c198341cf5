package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The contact of a past order, {"mobile","name"} in the order lists; Gson fills it by
 * those keys.
 */
public class EnhancedLinkmanEntity extends BaseEntity implements Parcelable {
	private String mobile;
	private String name;

	public EnhancedLinkmanEntity() {
		super();
	}

	public EnhancedLinkmanEntity(String mobile, String name) {
		super();
		this.mobile = mobile;
		this.name = name;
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
		return "EnhancedLinkmanEntity [mobile=" + mobile + ", name=" + name + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes mobile, name in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mobile);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<EnhancedLinkmanEntity> CREATOR = new Parcelable.Creator<EnhancedLinkmanEntity>() {
		@Override
		public EnhancedLinkmanEntity createFromParcel(Parcel source) {
			EnhancedLinkmanEntity entity = new EnhancedLinkmanEntity();
			entity.setMobile(source.readString());
			entity.setName(source.readString());
			return entity;
		}

		@Override
		public EnhancedLinkmanEntity[] newArray(int size) {
			return new EnhancedLinkmanEntity[size];
		}
	};
}
