package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ski resort in the hot list (data.list of /app/snowpark/hot_list). Gson fills it,
 * so the field names are the JSON keys; it travels to the search screen in a Parcel.
 */
public class SkiParkEntity extends BaseEntity implements Parcelable {
	// 雪场编码
	private String code;
	private String name;
	// 雪场图片的 URL 地址
	private String img;
	private String longitude;
	private String latitude;

	public SkiParkEntity() {
		super();
	}

	public SkiParkEntity(String code, String name, String img, String longitude, String latitude) {
		super();
		this.code = code;
		this.name = name;
		this.img = img;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	@Override
	public String toString() {
		return "SkiParkEntity [code=" + code + ", name=" + name + ", img=" + img + ", longitude=" + longitude + ", latitude=" + latitude + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes code, name, img, longitude, latitude in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(img);
		dest.writeString(longitude);
		dest.writeString(latitude);
	}

	public static final Parcelable.Creator<SkiParkEntity> CREATOR = new Parcelable.Creator<SkiParkEntity>() {
		@Override
		public SkiParkEntity createFromParcel(Parcel source) {
			SkiParkEntity entity = new SkiParkEntity();
			entity.setCode(source.readString());
			entity.setName(source.readString());
			entity.setImg(source.readString());
			entity.setLongitude(source.readString());
			entity.setLatitude(source.readString());
			return entity;
		}

		@Override
		public SkiParkEntity[] newArray(int size) {
			return new SkiParkEntity[size];
		}
	};
}
