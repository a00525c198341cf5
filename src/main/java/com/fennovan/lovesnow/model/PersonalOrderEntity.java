/*
 * Describes one person's order choice: name, fare type and id, chosen rent items, ticket price,
 * duration, and rent and pledge totals, with Parcel support and a display helper.
 * getItemListString turns the rent item list into one comma-separated line whose starting item
 * depends on fare_type. writeToParcel and createFromParcel share one fixed field order, and
 * reading fills the list allocated by the no-argument constructor.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PersonalOrderEntity extends BaseEntity implements Parcelable {
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 费用类型
	 */
	private int fare_type;
	/**
	 * 费用ID
	 */
	private String fare_id;
	/**
	 * 租赁项目列表
	 */
	private List<RentItemEntity> rent_items;
	/**
	 * 票价
	 */
	private float ticket_price;
	/**
	 * 时长
	 */
	private int duration;

	/*
	 * 租赁物品费用
	 */
	private float rent_amount = 0;

	/*
	 * 押金总额
	 */
	private float pledge_amount = 0;

	/**
	 * The list starts empty so getItemListString and createFromParcel can use it without a null
	 * check.
	 */
	public PersonalOrderEntity() {
		rent_items = new ArrayList<RentItemEntity>();
	}

	public PersonalOrderEntity(String name, int fare_type, String fare_id,
			List<RentItemEntity> rent_items, float ticket_price, int duration,
			float rent_amount, float pledge_amount) {
		super();
		this.name = name;
		this.fare_type = fare_type;
		this.fare_id = fare_id;
		this.rent_items = rent_items;
		this.ticket_price = ticket_price;
		this.duration = duration;
		this.rent_amount = rent_amount;
		this.pledge_amount = pledge_amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFare_type() {
		return fare_type;
	}

	public void setFare_type(int fare_type) {
		this.fare_type = fare_type;
	}

	public String getFare_id() {
		return fare_id;
	}

	public void setFare_id(String fare_id) {
		this.fare_id = fare_id;
	}

	public List<RentItemEntity> getRent_items() {
		return rent_items;
	}

	public void setRent_items(List<RentItemEntity> rent_items) {
		this.rent_items = rent_items;
	}

	public float getTicket_price() {
		return ticket_price;
	}

	public void setTicket_price(float ticket_price) {
		this.ticket_price = ticket_price;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public float getRent_amount() {
		return rent_amount;
	}

	public void setRent_amount(float rent_amount) {
		this.rent_amount = rent_amount;
	}

	public float getPledge_amount() {
		return pledge_amount;
	}

	public void setPledge_amount(float pledge_amount) {
		this.pledge_amount = pledge_amount;
	}

	/**
	 * Builds the text by appending ",  " plus each name; fare_type 1 starts at the first item,
	 * fare_type 2 skips the first one, and any other fare type returns an empty string. Example
	 * with items A, B, C: type 1 gives "A,  B,  C", type 2 gives "B,  C".
	 */
	public String getItemListString() {
		String list = "";
		if (fare_type == 1) {
			if (rent_items.size() != 0) {
				list = rent_items.get(0).getName();
				for (int i = 1; i < rent_items.size(); i++) {
					list += ",  " + rent_items.get(i).getName();
				}
			} else {
				// An empty list under fare type 1 shows "无" instead of an empty string.
				list = "无";
			}
		} else if (fare_type == 2) {// 从第二项开始列出
			// Needs at least two items; with one item or none, type 2 shows "无", since that lone
			// first item is left out.
			if (rent_items.size() > 1) {
				list = rent_items.get(1).getName();
				for (int i = 2; i < rent_items.size(); i++) {
					list += ",  " + rent_items.get(i).getName();
				}
			} else {
				list = "无";
			}
		}
		return list;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This field order is the wire layout that createFromParcel reads back: name, fare type, fare
	 * id, rent items, ticket price, duration, rent amount, pledge amount.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(fare_type);
		dest.writeString(fare_id);
		dest.writeList(rent_items);
		dest.writeFloat(ticket_price);
		dest.writeInt(duration);
		dest.writeFloat(rent_amount);
		dest.writeFloat(pledge_amount);
	}

	public static final Parcelable.Creator<PersonalOrderEntity> CREATOR = new Parcelable.Creator<PersonalOrderEntity>() {
		@Override
		public PersonalOrderEntity createFromParcel(Parcel source) {
			PersonalOrderEntity entity = new PersonalOrderEntity();
			entity.setName(source.readString());
			entity.setFare_type(source.readInt());
			entity.setFare_id(source.readString());
			// Reads into the private field directly, which the nested creator can reach; readList
			// appends to the empty list the constructor made.
			source.readList(entity.rent_items, getClass().getClassLoader());
			entity.setTicket_price(source.readFloat());
			entity.setDuration(source.readInt());
			entity.setRent_amount(source.readFloat());
			entity.setPledge_amount(source.readFloat());
			return entity;
		}

		@Override
		public PersonalOrderEntity[] newArray(int size) {
			return new PersonalOrderEntity[size];
		}
	};

}
