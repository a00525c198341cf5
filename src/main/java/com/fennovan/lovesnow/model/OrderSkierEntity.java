/*
 * Holds one skier's line within an order: identity, fare type, ski and rent item lists, status,
 * refund flags, a time-break record and three money amounts, and carries all of it across Android
 * Parcels. writeToParcel and CREATOR.createFromParcel must walk the fields in exactly the same
 * order, because a Parcel stores no field names. Reading relies on the no-argument constructor
 * having allocated both lists, since readList fills an existing list rather than returning one.
 * The status, flag and time-break objects are written as Parcelables, so their own CREATORs decide
 * how they are rebuilt.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	订单中的订单详情
 */
public class OrderSkierEntity extends BaseEntity implements Parcelable {
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 用户码
	 */
	private String user_code;
	/**
	 * 时长
	 */
	private String duration;
	/**
	 * 费用类型
	 */
	private int fare_type = 0;
	/**
	 * 滑雪项目列表
	 */
	private List<SkiItemForOrderDetail> ski_items;
	/**
	 * 用户状态信息
	 */
	private OrderStatusEntity user_status;
	/**
	 * 标记信息
	 */
	private OrderSkierFlagEntity flag;
	/**
	 * 租赁项目列表
	 */
	private List<RentItemEntityForOrderDetail> rent_items;
	/**
	 * 时间中断信息
	 */
	private TimeBreakInfoEntity time_break;
	
	/*
	 * 滑雪券价格
	 */
	private float ticket_amount;
	
	/*
	 * 租赁物品费用
	 */
	private float rent_amount = 0;

	/*
	 * 押金总额
	 */
	private float pledge_amount = 0;

	/**
	 * Both lists start empty rather than null so that createFromParcel can pass getSki_items() and
	 * getRent_items() straight to readList, and so callers can add items without a null check.
	 */
	public OrderSkierEntity() {
		ski_items = new ArrayList<SkiItemForOrderDetail>();
		rent_items = new ArrayList<RentItemEntityForOrderDetail>();
	}
	
	/**
	 * Stores the list and object references as given, without copying, so later changes the caller
	 * makes to those lists show through here and nulls stay null.
	 */
	public OrderSkierEntity(String name, String user_code, String duration,
			int fare_type, List<SkiItemForOrderDetail> ski_items,
			OrderStatusEntity user_status, OrderSkierFlagEntity flag,
			List<RentItemEntityForOrderDetail> rent_items,
			TimeBreakInfoEntity time_break,
			float ticket_amount,
			float rent_amount,
			float pledge_amount) {
		super();
		this.name = name;
		this.user_code = user_code;
		this.duration = duration;
		this.fare_type = fare_type;
		this.ski_items = ski_items;
		this.user_status = user_status;
		this.flag = flag;
		this.rent_items = rent_items;
		this.time_break = time_break;
		this.ticket_amount = ticket_amount;
		this.rent_amount = rent_amount;
		this.pledge_amount = pledge_amount;
	}

	/**
	 * Lists and nested entities are rendered through their own toString, so the output is only as
	 * detailed as those classes make it.
	 */
	@Override
	public String toString() {
		return "OrderSkierEntity [name=" + name + ", user_code=" + user_code
				+ ", duration=" + duration + ", fare_type=" + fare_type
				+ ", ski_items=" + ski_items + ", user_status=" + user_status
				+ ", flag=" + flag + ", rent_items=" + rent_items
				+ ", time_break=" + time_break + ", ticket_amount="
				+ ticket_amount + ", rent_amount=" + rent_amount
				+ ", pledge_amount=" + pledge_amount + "]";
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

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getFare_type() {
		return fare_type;
	}

	public void setFare_type(int fare_type) {
		this.fare_type = fare_type;
	}

	public List<SkiItemForOrderDetail> getSki_items() {
		return ski_items;
	}

	public void setSki_items(List<SkiItemForOrderDetail> ski_items) {
		this.ski_items = ski_items;
	}

	public OrderStatusEntity getUser_status() {
		return user_status;
	}

	public void setUser_status(OrderStatusEntity user_status) {
		this.user_status = user_status;
	}

	public OrderSkierFlagEntity getFlag() {
		return flag;
	}

	public void setFlag(OrderSkierFlagEntity flag) {
		this.flag = flag;
	}

	public List<RentItemEntityForOrderDetail> getRent_items() {
		return rent_items;
	}

	public void setRent_items(List<RentItemEntityForOrderDetail> rent_items) {
		this.rent_items = rent_items;
	}

	public TimeBreakInfoEntity getTime_break() {
		return time_break;
	}

	public void setTime_break(TimeBreakInfoEntity time_break) {
		this.time_break = time_break;
	}
	
	public float getTicket_amount() {
		return ticket_amount;
	}

	public void setTicket_amount(float ticket_amount) {
		this.ticket_amount = ticket_amount;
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
	 * Zero means no file descriptors are among the written values.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the wire layout: three strings, the fare type int, ski items, status, flag,
	 * rent items, time break, then the ticket, rent and pledge floats. writeList writes each
	 * element through Parcel.writeValue, and writeParcelable records the concrete class name, or a
	 * null marker when the field is null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(user_code);
		dest.writeString(duration);
		dest.writeInt(fare_type);
		dest.writeList(ski_items);
		dest.writeParcelable(user_status, flags);
		dest.writeParcelable(flag, flags);
		dest.writeList(rent_items);
		dest.writeParcelable(time_break, flags);
		dest.writeFloat(ticket_amount);
		dest.writeFloat(rent_amount);
		dest.writeFloat(pledge_amount);
	}
	
	public static final Parcelable.Creator<OrderSkierEntity> CREATOR = new Parcelable.Creator<OrderSkierEntity>() {

		@Override
		public OrderSkierEntity[] newArray(int size) {
			return new OrderSkierEntity[size];
		}

		@Override
		public OrderSkierEntity createFromParcel(Parcel source) {
			// Starts from the no-argument constructor so both lists exist and are empty before
			// readList appends into them.
			OrderSkierEntity entity = new OrderSkierEntity();
			entity.setName(source.readString());
			entity.setUser_code(source.readString());
			entity.setDuration(source.readString());
			entity.setFare_type(source.readInt());
			// Reads must follow the write order one to one; moving or skipping any step shifts
			// every later read onto the wrong bytes. The creator's class loader is what readList
			// and readParcelable use to look up the stored class names.
			source.readList(entity.getSki_items(), getClass().getClassLoader());
			entity.setUser_status(source.readParcelable(getClass().getClassLoader()));
			entity.setFlag(source.readParcelable(getClass().getClassLoader()));
			source.readList(entity.getRent_items(), getClass().getClassLoader());
			entity.setTime_break(source.readParcelable(getClass().getClassLoader()));
			entity.setTicket_amount(source.readFloat());
			entity.setRent_amount(source.readFloat());
			entity.setPledge_amount(source.readFloat());
			return entity;
		}
	};
}
