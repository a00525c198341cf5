/*
 * One rentable item with a name, code, id and rental price, flat enough to parcel as three strings
 * followed by a float. PersonalOrderEntity keeps these in its rent_items list, writes them through
 * Parcel.writeList, reads them back via this CREATOR, and uses getName from them to build its item
 * text.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 租赁项目的实体类
 *
 */
public class RentItemEntity extends BaseEntity implements Parcelable {

	/**
	 * 项目名称
	 */
	private String name;
	/** 
	 * 编码
	 */
	private String code;
	/**
	 * 项目ID
	 */
	private String item_id;
	/**
	 * 租赁费用
	 */
	private float rent_price;

	
	
	public RentItemEntity(String name, String code, String item_id,
			float rent_price) {
		super();
		this.name = name;
		this.code = code;
		this.item_id = item_id;
		this.rent_price = rent_price;
	}

	public RentItemEntity() {
		super();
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

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public float getRent_price() {
		return rent_price;
	}

	public void setRent_price(float rent_price) {
		this.rent_price = rent_price;
	}

	

	@Override
	public String toString() {
		return "RentItemEntity [name=" + name + ", code=" + code + ", item_id="
				+ item_id + ", rent_price=" + rent_price + "]";
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order name, code, item_id, rent_price is the layout createFromParcel reads back;
	 * changing one side alone misreads every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(item_id);
		dest.writeFloat(rent_price);
	}
	
	
	
	public static final Parcelable.Creator<RentItemEntity> CREATOR = new Parcelable.Creator<RentItemEntity>() {

		@Override
		public RentItemEntity[] newArray(int size) {
			return new RentItemEntity[size];
		}

		@Override
		public RentItemEntity createFromParcel(Parcel source) {
			// Built with the no-argument constructor and filled by setters in write order.
			RentItemEntity entity = new RentItemEntity();
			entity.setName(source.readString());
			entity.setCode(source.readString());
			entity.setItem_id(source.readString());
			entity.setRent_price(source.readFloat());
			return entity;
		}
	};
}
