/*
 * Flat form of QR code data in which every value is a string or float: rent items and status are
 * single strings instead of a list and an object, ski items and duration are absent, and an order
 * number is added. With nothing nested, it is written and read with plain Parcel string and float
 * calls, and createFromParcel needs no class loader. writeToParcel and the CREATOR must keep the
 * same order of the ten fields.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 二维码里面保存数据的实体类
 */
public class QRCodeParamsEntityForDB extends BaseEntity implements Parcelable{
	/**
	 * 姓名
	 */
	private String name ;
	/**
	 * 用户码
	 */
	private String user_code;
	/**
	 * 滑雪日期
	 */
	private String snow_date;
	/**
	 * 费用类型
	 */
	private String fare_type;
	/**
	 * 租赁项目
	 */
	private String rent_items;
	/**
	 * 雪场名称
	 */
	private String snow_park_name;
	
	/**
	 * 状态信息
	 */
	private String status;
	
	/**
	 * 押金价格
	 */
	private float pledge_price ;
	
	/**
	 * 追加金额
	 */
	private float add_price ;
	
	/**
	 * 订单号
	 */
	private String orderSn ;
	
	/**
	 * Takes rent_items and status already as strings; nothing here builds them from lists or
	 * objects.
	 */
	public QRCodeParamsEntityForDB(String name, String user_code,
			String snow_date, String fare_type, String rent_items,
			String snow_park_name, String status, float pledge_price,
			float add_price, String orderSn) {
		super();
		this.name = name;
		this.user_code = user_code;
		this.snow_date = snow_date;
		this.fare_type = fare_type;
		this.rent_items = rent_items;
		this.snow_park_name = snow_park_name;
		this.status = status;
		this.pledge_price = pledge_price;
		this.add_price = add_price;
		this.orderSn = orderSn;
	}

	/**
	 * Leaves every string null and both amounts at 0 until setters or createFromParcel fill them.
	 */
	public QRCodeParamsEntityForDB() {
		super();
	}

	/**
	 * Prints rent_items and status exactly as their stored strings.
	 */
	@Override
	public String toString() {
		return "QRCodeParamsEntityForDB [name=" + name + ", user_code="
				+ user_code + ", snow_date=" + snow_date + ", fare_type="
				+ fare_type + ", rent_items=" + rent_items
				+ ", snow_park_name=" + snow_park_name + ", status=" + status
				+ ", pledge_price=" + pledge_price + ", add_price=" + add_price
				+ ", orderSn=" + orderSn + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getSnow_date() {
		return snow_date;
	}

	public void setSnow_date(String snow_date) {
		this.snow_date = snow_date;
	}

	public String getFare_type() {
		return fare_type;
	}

	public void setFare_type(String fare_type) {
		this.fare_type = fare_type;
	}

	public String getRent_items() {
		return rent_items;
	}

	public void setRent_items(String rent_items) {
		this.rent_items = rent_items;
	}

	public String getSnow_park_name() {
		return snow_park_name;
	}

	public void setSnow_park_name(String snow_park_name) {
		this.snow_park_name = snow_park_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public float getPledge_price() {
		return pledge_price;
	}

	public void setPledge_price(float pledge_price) {
		this.pledge_price = pledge_price;
	}

	public float getAdd_price() {
		return add_price;
	}

	public void setAdd_price(float add_price) {
		this.add_price = add_price;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Layout: seven strings, then the pledge and added amounts as floats, then orderSn as a final
	 * string; readString gives back null for any field written as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(user_code);
		dest.writeString(snow_date);
		dest.writeString(fare_type);
		dest.writeString(rent_items);
		dest.writeString(snow_park_name);
		dest.writeString(status);
		dest.writeFloat(pledge_price);
		dest.writeFloat(add_price);
		dest.writeString(orderSn);
	}
	
	public static final Parcelable.Creator<QRCodeParamsEntityForDB> CREATOR = new Parcelable.Creator<QRCodeParamsEntityForDB>() {

		@Override
		public QRCodeParamsEntityForDB[] newArray(int size) {
			return new QRCodeParamsEntityForDB[size];
		}

		@Override
		public QRCodeParamsEntityForDB createFromParcel(Parcel source) {
			// Reads mirror the writes one for one, including orderSn after the two floats; reading
			// it before them would take float bytes as a string.
			QRCodeParamsEntityForDB entity = new QRCodeParamsEntityForDB();
			entity.setName(source.readString());
			entity.setUser_code(source.readString());
			entity.setSnow_date(source.readString());
			entity.setFare_type(source.readString());
			entity.setRent_items(source.readString());
			entity.setSnow_park_name(source.readString());
			entity.setStatus(source.readString());
			entity.setPledge_price(source.readFloat());
			entity.setAdd_price(source.readFloat());
			entity.setOrderSn(source.readString());
			return entity;
		}
	};
}
