/*
 * Carries two refund switches for a skier's order line, one for the ticket price and one for the
 * pledge, and packs them into a Parcel as one byte each so OrderSkierEntity can embed it with
 * writeParcelable.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退价标记
 *
 */
public class OrderSkierFlagEntity extends BaseEntity implements Parcelable{

	/**
	 * 退滑雪票金额
	 */
	private boolean refund_ticket_price;
	
	/**
	 * 退押金
	 */
	private boolean refund_pledge_price;

	
	public OrderSkierFlagEntity(boolean refund_ticket_price,
			boolean refund_pledge_price) {
		super();
		this.refund_ticket_price = refund_ticket_price;
		this.refund_pledge_price = refund_pledge_price;
	}

	public OrderSkierFlagEntity() {
		super();
	}

	@Override
	public String toString() {
		return "OrderSkierFlagEntity [refund_ticket_price="
				+ refund_ticket_price + ", refund_pledge_price="
				+ refund_pledge_price + ""
						+ "]";
	}

	public boolean isRefund_ticket_price() {
		return refund_ticket_price;
	}

	public void setRefund_ticket_price(boolean refund_ticket_price) {
		this.refund_ticket_price = refund_ticket_price;
	}

	public boolean isRefund_pledge_price() {
		return refund_pledge_price;
	}

	public void setRefund_pledge_price(boolean refund_pledge_price) {
		this.refund_pledge_price = refund_pledge_price;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans go into the Parcel as bytes: true becomes 1 and false 0, ticket flag first, pledge
	 * flag second.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (refund_ticket_price?1:0));
		dest.writeByte((byte) (refund_pledge_price?1:0));
	}
	
	public static final Parcelable.Creator<OrderSkierFlagEntity> CREATOR = new Parcelable.Creator<OrderSkierFlagEntity>() {

		@Override
		public OrderSkierFlagEntity[] newArray(int size) {
			return new OrderSkierFlagEntity[size];
		}

		@Override
		public OrderSkierFlagEntity createFromParcel(Parcel source) {
			// A byte reads as true only when it equals 1, so any other value comes back false; the
			// two reads must stay in write order.
			OrderSkierFlagEntity entity = new OrderSkierFlagEntity();
			entity.setRefund_ticket_price(source.readByte()==1);
			entity.setRefund_pledge_price(source.readByte()==1);
			return entity;
		}
	};
}
