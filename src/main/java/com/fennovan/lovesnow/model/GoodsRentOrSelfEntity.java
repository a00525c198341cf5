/*
 * Carries an int type, a fare id and name, three float prices and four RentItemEntity lists, and
 * moves them through an Android Parcel. The no-arg constructor makes all four lists empty, and the
 * Parcel creator relies on that: it sets the scalars through the setters and then appends each
 * list's items directly into those lists. writeToParcel and createFromParcel must keep one
 * sequence: type, fare_id, name, the three prices, then rent_items, include_items, boxes and skis.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoodsRentOrSelfEntity extends BaseEntity implements Parcelable {
	private int type;
	private String fare_id;
	private String name;
	private float ticket_price;
	private float base_pledge_price;
	private float base_rent_price;
	private List<RentItemEntity> rent_items;
	private List<RentItemEntity> skis;
	private List<RentItemEntity> boxes;
	private List<RentItemEntity> include_items;
	
	
	/**
	 * Lists are stored by reference, not copied. In the parameter list include_items comes before
	 * boxes and skis, which differs from the field declaration order, so callers passing by
	 * position must follow this order.
	 */
	public GoodsRentOrSelfEntity(int type,String fare_id, String name, float ticket_price, float base_pledge_price,
			float base_rent_price, List<RentItemEntity> rent_items, List<RentItemEntity> include_items , List<RentItemEntity> boxes, List<RentItemEntity> skis) {
		super();
		this.type = type;
		this.fare_id = fare_id;
		this.name = name;
		this.ticket_price = ticket_price;
		this.base_pledge_price = base_pledge_price;
		this.base_rent_price = base_rent_price;
		this.rent_items = rent_items;
		this.include_items = include_items;
		this.boxes = boxes;
		this.skis = skis;
	}
	
	
	/**
	 * Starts all four lists empty instead of null; createFromParcel needs this, since it calls
	 * readList on these fields without ever assigning them.
	 */
	public GoodsRentOrSelfEntity() {
		super();
		this.rent_items = new ArrayList<RentItemEntity>();
		this.include_items = new ArrayList<RentItemEntity>();
		this.skis = new ArrayList<RentItemEntity>();
		this.boxes = new ArrayList<RentItemEntity>();
	}


	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFare_id() {
		return fare_id;
	}
	public void setFare_id(String fare_id) {
		this.fare_id = fare_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getTicket_price() {
		return ticket_price;
	}
	public void setTicket_price(float ticket_price) {
		this.ticket_price = ticket_price;
	}
	public float getBase_pledge_price() {
		return base_pledge_price;
	}
	public void setBase_pledge_price(float base_pledge_price) {
		this.base_pledge_price = base_pledge_price;
	}
	public float getBase_rent_price() {
		return base_rent_price;
	}
	public void setBase_rent_price(float base_rent_price) {
		this.base_rent_price = base_rent_price;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public List<RentItemEntity> getRent_items() {
		return rent_items;
	}
	public void setRent_items(List<RentItemEntity> rent_items) {
		this.rent_items = rent_items;
	}
	public List<RentItemEntity> getInclude_items() {
		return include_items;
	}
	public void setInclude_items(List<RentItemEntity> include_items) {
		this.include_items = include_items;
	}
	public List<RentItemEntity> getBoxes() {
		return boxes;
	}
	public void setBoxes(List<RentItemEntity> boxes) {
		this.boxes = boxes;
	}
	public List<RentItemEntity> getSkis() {
		return skis;
	}
	public void setSkis(List<RentItemEntity> skis) {
		this.skis = skis;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String toString() {
		return "GoodsRentOrSelfEntity [type=" + type + ", fare_id=" + fare_id + ", name=" + name + ", ticket_price="
				+ ticket_price + ", base_pledge_price=" + base_pledge_price + ", base_rent_price=" + base_rent_price
				+ ", rent_items=" + rent_items + ", include_items=" + include_items + ", boxes=" + boxes + ", skis="
				+ skis + "]";
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(fare_id);
		dest.writeString(name);
		dest.writeFloat(ticket_price);
		dest.writeFloat(base_pledge_price);
		dest.writeFloat(base_rent_price);
		// Lists go after all scalar fields; Parcel.writeList writes each element with writeValue,
		// so the element type must be one Parcel can write.
		dest.writeList(rent_items);
		dest.writeList(include_items);
		dest.writeList(boxes);
		dest.writeList(skis);
	}
	public static final Parcelable.Creator<GoodsRentOrSelfEntity> CREATOR= new Parcelable.Creator<GoodsRentOrSelfEntity>() {
		@Override
		public GoodsRentOrSelfEntity createFromParcel(Parcel source) {
			GoodsRentOrSelfEntity model = new GoodsRentOrSelfEntity();
			// Scalars are read in the exact order they were written: one int, two strings, then
			// three floats.
			model.setType(source.readInt());
			model.setFare_id(source.readString());
			model.setName(source.readString());
			model.setTicket_price(source.readFloat());
			model.setBase_pledge_price(source.readFloat());
			model.setBase_rent_price(source.readFloat());
			// The anonymous creator sits inside the class, so it reaches the private list fields
			// directly; each readList appends into an empty list from the no-arg constructor, in
			// the order writeToParcel used.
			source.readList(model.rent_items, getClass().getClassLoader());
			source.readList(model.include_items, getClass().getClassLoader());
			source.readList(model.boxes, getClass().getClassLoader());
			source.readList(model.skis, getClass().getClassLoader());
			return model;
		}
		@Override
		public GoodsRentOrSelfEntity[] newArray(int size) {
			return new GoodsRentOrSelfEntity[size];
		}
	};
	
	
}
