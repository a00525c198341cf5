package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of a resort's special offers (ResortDetailEntity "special"): title, remark and
 * image URL, filled by Gson from those keys.
 */
public class SpecialEventEntity extends BaseEntity implements Parcelable {
	private String title;
	private String remark;
	private String image;

	public SpecialEventEntity() {
		super();
	}

	public SpecialEventEntity(String title, String remark, String image) {
		super();
		this.title = title;
		this.remark = remark;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return "SpecialEventEntity [title=" + title + ", remark=" + remark + ", image=" + image + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes title, remark, image in this order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(remark);
		dest.writeString(image);
	}

	public static final Parcelable.Creator<SpecialEventEntity> CREATOR = new Parcelable.Creator<SpecialEventEntity>() {
		@Override
		public SpecialEventEntity createFromParcel(Parcel source) {
			SpecialEventEntity entity = new SpecialEventEntity();
			entity.setTitle(source.readString());
			entity.setRemark(source.readString());
			entity.setImage(source.readString());
			return entity;
		}

		@Override
		public SpecialEventEntity[] newArray(int size) {
			return new SpecialEventEntity[size];
		}
	};
}
