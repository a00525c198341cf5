package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A booking day (year, month 1-12, day of month), carried between the booking screens as the
 * "skiDate" extra. Its texts: toString "2026-12-16" (sent to the server), toDotString "2026.12.16"
 * and toChineseString "2026年12月16日".
 */
public class DateEntity extends BaseEntity implements Parcelable {
	private int year;
	// 1 to 12
	private int month;
	private int day;

	public DateEntity() {
		super();
	}

	public DateEntity(int year, int month, int day) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * yyyy-MM-dd, e.g. "2026-01-05"; the form the server takes.
	 */
	@Override
	public String toString() {
		return format("%04d-%02d-%02d");
	}

	/**
	 * yyyy.MM.dd, e.g. "2026.01.05".
	 */
	public String toDotString() {
		return format("%04d.%02d.%02d");
	}

	/**
	 * yyyy年MM月dd日, e.g. "2026年01月05日".
	 */
	public String toChineseString() {
		return format("%04d年%02d月%02d日");
	}

	private String format(String pattern) {
		return String.format(Locale.US, pattern, year, month, day);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes year, month, day in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
	}

	public static final Parcelable.Creator<DateEntity> CREATOR = new Parcelable.Creator<DateEntity>() {
		@Override
		public DateEntity createFromParcel(Parcel source) {
			DateEntity entity = new DateEntity();
			entity.setYear(source.readInt());
			entity.setMonth(source.readInt());
			entity.setDay(source.readInt());
			return entity;
		}

		@Override
		public DateEntity[] newArray(int size) {
			return new DateEntity[size];
		}
	};
}
