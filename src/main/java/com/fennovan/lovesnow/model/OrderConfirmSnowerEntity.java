/*
 * Holds a name, a fare type, a rent content string and two float prices, cost and pledge, and
 * moves them through an Android Parcel. writeToParcel writes the three strings and then the two
 * floats. The creator rebuilds the object from a blank instance by calling the setters in that
 * same order.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderConfirmSnowerEntity extends BaseEntity implements Parcelable {
	private String name;
	private String fareType;
	private String rentContent;
	private float costPrice;
	private float pledgePrice;
	
	public OrderConfirmSnowerEntity(String name, String fareType, String rentContent, float costPrice,
			float pledgePrice) {
		super();
		this.name = name;
		this.fareType = fareType;
		this.rentContent = rentContent;
		this.costPrice = costPrice;
		this.pledgePrice = pledgePrice;
	}
	
	/**
	 * Leaves all strings null and both prices at 0.0 until they are set.
	 */
	public OrderConfirmSnowerEntity() {
		super();
	}

	@Override
	public String toString() {
		return "OrderConfirmSnowerEntity [name=" + name + ", fareType=" + fareType + ", rentContent=" + rentContent
				+ ", costPrice=" + costPrice + ", pledgePrice=" + pledgePrice + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFareType() {
		return fareType;
	}

	public void setFareType(String fareType) {
		this.fareType = fareType;
	}

	public String getRentContent() {
		return rentContent;
	}

	public void setRentContent(String rentContent) {
		this.rentContent = rentContent;
	}

	public float getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(float costPrice) {
		this.costPrice = costPrice;
	}

	public float getPledgePrice() {
		return pledgePrice;
	}

	public void setPledgePrice(float pledgePrice) {
		this.pledgePrice = pledgePrice;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(fareType);
		dest.writeString(rentContent);
		dest.writeFloat(costPrice);
		dest.writeFloat(pledgePrice);
	}
	/**
	 * newArray is listed before createFromParcel here; the order of these two methods does not
	 * matter, but the read order inside createFromParcel does.
	 */
	public static Parcelable.Creator<OrderConfirmSnowerEntity> CREATOR= new Parcelable.Creator<OrderConfirmSnowerEntity>() {
		@Override
		public OrderConfirmSnowerEntity[] newArray(int size) {
			return new OrderConfirmSnowerEntity[size];
		}
		@Override
		public OrderConfirmSnowerEntity createFromParcel(Parcel source) {
			OrderConfirmSnowerEntity model = new OrderConfirmSnowerEntity();
			model.setName(source.readString());
			model.setFareType(source.readString());
			model.setRentContent(source.readString());
			// Floats follow the three strings, matching writeToParcel, and costPrice is read
			// before pledgePrice.
			model.setCostPrice(source.readFloat());
			model.setPledgePrice(source.readFloat());
			return model;
		}
	};
	
}
