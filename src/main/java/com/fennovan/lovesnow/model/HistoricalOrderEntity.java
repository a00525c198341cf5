/*
 * Carries one order record: three snow-park strings, an order_sn, a date string, a float
 * order_amount, a create_time string, a user_number int, and two nested objects, an
 * OrderStatusEntity and an EnhancedLinkmanEntity. writeToParcel writes the eight plain values in
 * field order and then the two nested objects as Parcelables. The creator reads them back in that
 * same order through the setters. Neither constructor checks its input, and the no-arg one leaves
 * every field null or zero until it is set.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoricalOrderEntity extends BaseEntity implements Parcelable {
	private String snow_park_code;
	private String snow_park_name;
	private String snow_park_short_name;
	private String order_sn;
	/**
	 * Dates and times stay as plain strings; nothing here parses them or checks their format.
	 */
	private String snow_date;
	private float order_amount;
	private String create_time;
	private int user_number;
	/**
	 * Both nested fields must be Parcelable types, since writeToParcel passes them to
	 * writeParcelable.
	 */
	private OrderStatusEntity order_status;
	private EnhancedLinkmanEntity linkman;
	
	/**
	 * Stores the nested objects by reference, without copying them.
	 */
	public HistoricalOrderEntity(String snow_park_code, String snow_park_name, String snow_park_short_name,
			String order_sn, String snow_date, float order_amount, String create_time, int user_number,
			OrderStatusEntity order_status, EnhancedLinkmanEntity linkman) {
		super();
		this.snow_park_code = snow_park_code;
		this.snow_park_name = snow_park_name;
		this.snow_park_short_name = snow_park_short_name;
		this.order_sn = order_sn;
		this.snow_date = snow_date;
		this.order_amount = order_amount;
		this.create_time = create_time;
		this.user_number = user_number;
		this.order_status = order_status;
		this.linkman = linkman;
	}
	
	public HistoricalOrderEntity() {
		super();
	}

	@Override
	public String toString() {
		return "HistoricalOrderEntity [snow_park_code=" + snow_park_code + ", snow_park_name=" + snow_park_name
				+ ", snow_park_short_name=" + snow_park_short_name + ", order_sn=" + order_sn + ", snow_date="
				+ snow_date + ", order_amount=" + order_amount + ", create_time=" + create_time + ", user_number="
				+ user_number + ", order_status=" + order_status + ", linkman=" + linkman + "]";
	}

	public String getSnow_park_code() {
		return snow_park_code;
	}

	public void setSnow_park_code(String snow_park_code) {
		this.snow_park_code = snow_park_code;
	}

	public String getSnow_park_name() {
		return snow_park_name;
	}

	public void setSnow_park_name(String snow_park_name) {
		this.snow_park_name = snow_park_name;
	}

	public String getSnow_park_short_name() {
		return snow_park_short_name;
	}

	public void setSnow_park_short_name(String snow_park_short_name) {
		this.snow_park_short_name = snow_park_short_name;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getSnow_date() {
		return snow_date;
	}

	public void setSnow_date(String snow_date) {
		this.snow_date = snow_date;
	}

	public float getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getUser_number() {
		return user_number;
	}

	public void setUser_number(int user_number) {
		this.user_number = user_number;
	}

	public OrderStatusEntity getOrder_status() {
		return order_status;
	}

	public void setOrder_status(OrderStatusEntity order_status) {
		this.order_status = order_status;
	}

	public EnhancedLinkmanEntity getLinkman() {
		return linkman;
	}

	public void setLinkman(EnhancedLinkmanEntity linkman) {
		this.linkman = linkman;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(snow_park_code);
		dest.writeString(snow_park_name);
		dest.writeString(snow_park_short_name);
		dest.writeString(order_sn);
		dest.writeString(snow_date);
		dest.writeFloat(order_amount);
		dest.writeString(create_time);
		dest.writeInt(user_number);
		// writeParcelable records the object's class name ahead of its data, so a null status or
		// linkman is written as null and read back as null.
		dest.writeParcelable(order_status, flags);
		dest.writeParcelable(linkman, flags);
	}
	public static Parcelable.Creator<HistoricalOrderEntity> CREATOR= new Parcelable.Creator<HistoricalOrderEntity>() {
		@Override
		public HistoricalOrderEntity createFromParcel(Parcel source) {
			HistoricalOrderEntity model = new HistoricalOrderEntity();
			model.setSnow_park_code(source.readString());
			model.setSnow_park_name(source.readString());
			model.setSnow_park_short_name(source.readString());
			model.setOrder_sn(source.readString());
			model.setSnow_date(source.readString());
			// The float sits between the fifth string and create_time; moving any write without
			// moving its matching read shifts every later value.
			model.setOrder_amount(source.readFloat());
			model.setCreate_time(source.readString());
			model.setUser_number(source.readInt());
			// readParcelable needs a class loader to find the nested class by name; here it is
			// taken from the anonymous creator's own class.
			model.setOrder_status(source.readParcelable(getClass().getClassLoader()));
			model.setLinkman(source.readParcelable(getClass().getClassLoader()));
			return model;
		}
		@Override
		public HistoricalOrderEntity[] newArray(int size) {
			return new HistoricalOrderEntity[size];
		}
	};
	
	
	
}
