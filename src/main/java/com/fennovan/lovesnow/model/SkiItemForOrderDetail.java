package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A board in an order skier's "ski_items" ({"name"}), filled by Gson.
 */
public class SkiItemForOrderDetail extends BaseEntity implements Parcelable {
	private String name;

	public SkiItemForOrderDetail() {
		super();
	}

	public SkiItemForOrderDetail(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "SkiItemForOrderDetail [name=" + name + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes name in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}

	public static final Parcelable.Creator<SkiItemForOrderDetail> CREATOR = new Parcelable.Creator<SkiItemForOrderDetail>() {
		@Override
		public SkiItemForOrderDetail createFromParcel(Parcel source) {
			SkiItemForOrderDetail entity = new SkiItemForOrderDetail();
			entity.setName(source.readString());
			return entity;
		}

		@Override
		public SkiItemForOrderDetail[] newArray(int size) {
			return new SkiItemForOrderDetail[size];
		}
	};
}
