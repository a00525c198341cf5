package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resort's position (ResortDetailEntity "locate"), latitude and longitude as decimal
 * text, filled by Gson from those keys.
 */
public class LocationEntity extends BaseEntity implements Parcelable {
	private String latitude;
	private String longitude;

	public LocationEntity() {
		super();
	}

	public LocationEntity(String latitude, String longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "LocationEntity [latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes latitude, longitude in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(latitude);
		dest.writeString(longitude);
	}

	public static final Parcelable.Creator<LocationEntity> CREATOR = new Parcelable.Creator<LocationEntity>() {
		@Override
		public LocationEntity createFromParcel(Parcel source) {
			LocationEntity entity = new LocationEntity();
			entity.setLatitude(source.readString());
			entity.setLongitude(source.readString());
			return entity;
		}

		@Override
		public LocationEntity[] newArray(int size) {
			return new LocationEntity[size];
		}
	};
}
