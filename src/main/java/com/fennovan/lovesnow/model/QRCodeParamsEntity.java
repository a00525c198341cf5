/*
 * Gathers the data behind an order's QR code: skier name and code, ski date, park name, fare type
 * and duration as strings, ski and rent item lists, a status object, and pledge and added amounts.
 * It moves across Android Parcels with writeToParcel and CREATOR, which must agree on one fixed
 * order of eleven fields. The no-argument constructor allocates both lists so createFromParcel can
 * let readList fill them, and the status is a nested Parcelable rebuilt by its own CREATOR.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/*
 * 二维码的参数
 */
public class QRCodeParamsEntity extends BaseEntity implements Parcelable{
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
	 * 时长
	 */
	private String duration;
	/**
	 * 滑雪项目
	 */
	private List<RentItemEntityForQrcode> ski_items;
	/**
	 * 租赁项目
	 */
	private List<RentItemEntityForQrcode> rent_items;
	/**
	 * 雪场名称
	 */
	private String snow_park_name;
	
	/**
	 * 状态信息
	 */
	private RentItemEntityForQrcode status;
	
	/**
	 * 押金价格
	 */
	private float pledge_price ;
	
	/**
	 * 追加金额
	 */
	private float add_price ;

	
	/**
	 * Keeps the passed lists and status by reference, so a null list given here stays null in this
	 * instance.
	 */
	public QRCodeParamsEntity(String name, String user_code, String snow_date,
			String fare_type, String duration,
			List<RentItemEntityForQrcode> ski_items,
			List<RentItemEntityForQrcode> rent_items, String snow_park_name,
			RentItemEntityForQrcode status, float pledge_price, float add_price) {
		super();
		this.name = name;
		this.user_code = user_code;
		this.snow_date = snow_date;
		this.fare_type = fare_type;
		this.duration = duration;
		this.ski_items = ski_items;
		this.rent_items = rent_items;
		this.snow_park_name = snow_park_name;
		this.status = status;
		this.pledge_price = pledge_price;
		this.add_price = add_price;
	}

	
	/**
	 * Both lists start empty so readList in createFromParcel has a list to append into and callers
	 * can add items straight away.
	 */
	public QRCodeParamsEntity() {
		ski_items = new ArrayList<RentItemEntityForQrcode>();
		rent_items = new ArrayList<RentItemEntityForQrcode>();
	}


	/**
	 * fare_type and duration are printed as the stored strings; nothing is parsed or formatted
	 * here.
	 */
	@Override
	public String toString() {
		return "QRCodeParamsEntity [name=" + name + ", user_code=" + user_code
				+ ", snow_date=" + snow_date + ", fare_type=" + fare_type
				+ ", duration=" + duration + ", ski_items=" + ski_items
				+ ", rent_items=" + rent_items + ", snow_park_name="
				+ snow_park_name + ", status=" + status + ", pledge_price="
				+ pledge_price + ", add_price=" + add_price + "]";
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<RentItemEntityForQrcode> getSki_items() {
		return ski_items;
	}

	public void setSki_items(List<RentItemEntityForQrcode> ski_items) {
		this.ski_items = ski_items;
	}

	public List<RentItemEntityForQrcode> getRent_items() {
		return rent_items;
	}

	public void setRent_items(List<RentItemEntityForQrcode> rent_items) {
		this.rent_items = rent_items;
	}

	public String getSnow_park_name() {
		return snow_park_name;
	}

	public void setSnow_park_name(String snow_park_name) {
		this.snow_park_name = snow_park_name;
	}

	public RentItemEntityForQrcode getStatus() {
		return status;
	}

	public void setStatus(RentItemEntityForQrcode status) {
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


	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Eleven values in a fixed sequence: five strings, the ski and rent lists, park name, the
	 * status Parcelable or a null marker, then the pledge and added amounts as floats.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(user_code);
		dest.writeString(snow_date);
		dest.writeString(fare_type);
		dest.writeString(duration);
		dest.writeList(ski_items);
		dest.writeList(rent_items);
		dest.writeString(snow_park_name);
		dest.writeParcelable(status, flags);
		dest.writeFloat(pledge_price);
		dest.writeFloat(add_price);
	}
	
	public static final Parcelable.Creator<QRCodeParamsEntity> CREATOR = new Parcelable.Creator<QRCodeParamsEntity>() {

		@Override
		public QRCodeParamsEntity[] newArray(int size) {
			return new QRCodeParamsEntity[size];
		}

		@Override
		public QRCodeParamsEntity createFromParcel(Parcel source) {
			// Each read mirrors one write, so a new field must be added at the same position on
			// both sides or every later value is misread. this.getClass() and getClass() both name
			// the anonymous creator class here, whose class loader resolves the list elements and
			// the status class.
			QRCodeParamsEntity entity = new QRCodeParamsEntity();
			entity.setName(source.readString());
			entity.setUser_code(source.readString());
			entity.setSnow_date(source.readString());
			entity.setFare_type(source.readString());
			entity.setDuration(source.readString());
			source.readList(entity.getSki_items(), getClass().getClassLoader());
			source.readList(entity.getRent_items(), getClass().getClassLoader());
			entity.setSnow_park_name(source.readString());
			entity.setStatus(source.readParcelable(this.getClass().getClassLoader()));
			entity.setPledge_price(source.readFloat());
			entity.setAdd_price(source.readFloat());
			return entity;
		}
	};
}
