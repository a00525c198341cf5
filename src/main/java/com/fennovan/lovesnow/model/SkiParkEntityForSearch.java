package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One resort inside an area of the search list (/app/snowpark/list): its name and
 * code. Gson fills it by the JSON keys name and code.
 */
public class SkiParkEntityForSearch extends BaseEntity implements Parcelable {
	private String name;
	private String code;

	public SkiParkEntityForSearch() {
		super();
	}

	public SkiParkEntityForSearch(String name, String code) {
		super();
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "SkiParkEntityForSearch [name=" + name + ", code=" + code + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes name, code in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
	}

	public static final Parcelable.Creator<SkiParkEntityForSearch> CREATOR = new Parcelable.Creator<SkiParkEntityForSearch>() {
		@Override
		public SkiParkEntityForSearch createFromParcel(Parcel source) {
			SkiParkEntityForSearch entity = new SkiParkEntityForSearch();
			entity.setName(source.readString());
			entity.setCode(source.readString());
			return entity;
		}

		@Override
		public SkiParkEntityForSearch[] newArray(int size) {
			return new SkiParkEntityForSearch[size];
		}
	};
}
