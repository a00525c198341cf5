package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The season a resort is open for booking (ResortDetailEntity "work_day"): first and last
 * day as yyyy-MM-dd, filled by Gson from "start" and "end".
 */
public class ResortWordDayEntity extends BaseEntity implements Parcelable {
	private String start;
	private String end;

	public ResortWordDayEntity() {
		super();
	}

	public ResortWordDayEntity(String start, String end) {
		super();
		this.start = start;
		this.end = end;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	@Override
	public String toString() {
		return "ResortWordDayEntity [start=" + start + ", end=" + end + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes start, end in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(start);
		dest.writeString(end);
	}

	public static final Parcelable.Creator<ResortWordDayEntity> CREATOR = new Parcelable.Creator<ResortWordDayEntity>() {
		@Override
		public ResortWordDayEntity createFromParcel(Parcel source) {
			ResortWordDayEntity entity = new ResortWordDayEntity();
			entity.setStart(source.readString());
			entity.setEnd(source.readString());
			return entity;
		}

		@Override
		public ResortWordDayEntity[] newArray(int size) {
			return new ResortWordDayEntity[size];
		}
	};
}
