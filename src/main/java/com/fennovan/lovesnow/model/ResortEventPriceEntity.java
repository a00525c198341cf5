package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a resort's price description (ResortDetailEntity "price_description"):
 * the project and its price text, filled by Gson from those keys.
 */
public class ResortEventPriceEntity extends BaseEntity implements Parcelable {
	private String project;
	private String price;

	public ResortEventPriceEntity() {
		super();
	}

	public ResortEventPriceEntity(String project, String price) {
		super();
		this.project = project;
		this.price = price;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "ResortEventPriceEntity [project=" + project + ", price=" + price + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes project, price in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(project);
		dest.writeString(price);
	}

	public static final Parcelable.Creator<ResortEventPriceEntity> CREATOR = new Parcelable.Creator<ResortEventPriceEntity>() {
		@Override
		public ResortEventPriceEntity createFromParcel(Parcel source) {
			ResortEventPriceEntity entity = new ResortEventPriceEntity();
			entity.setProject(source.readString());
			entity.setPrice(source.readString());
			return entity;
		}

		@Override
		public ResortEventPriceEntity[] newArray(int size) {
			return new ResortEventPriceEntity[size];
		}
	};
}
