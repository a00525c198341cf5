package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named item in a ticket's "ski_items", "rent_items" or "status" ({"name"}), filled by
 * Gson.
 */
public class RentItemEntityForQrcode extends BaseEntity implements Parcelable {
	private String name;

	public RentItemEntityForQrcode() {
		super();
	}

	public RentItemEntityForQrcode(String name) {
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
		return "RentItemEntityForQrcode [name=" + name + "]";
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

	public static final Parcelable.Creator<RentItemEntityForQrcode> CREATOR = new Parcelable.Creator<RentItemEntityForQrcode>() {
		@Override
		public RentItemEntityForQrcode createFromParcel(Parcel source) {
			RentItemEntityForQrcode entity = new RentItemEntityForQrcode();
			entity.setName(source.readString());
			return entity;
		}

		@Override
		public RentItemEntityForQrcode[] newArray(int size) {
			return new RentItemEntityForQrcode[size];
		}
	};
}
