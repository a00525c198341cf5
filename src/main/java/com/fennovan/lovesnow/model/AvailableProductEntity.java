/*
 * Holds two lists of GoodsRentOrSelfEntity items, one under rent and one under self, and moves
 * them through an Android Parcel. writeToParcel writes rent and then self, and the creator reads
 * them back in that same order into the empty lists made by the no-arg constructor.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AvailableProductEntity extends BaseEntity implements Parcelable {
	private List<GoodsRentOrSelfEntity> rent;
	private List<GoodsRentOrSelfEntity> self;

	public AvailableProductEntity(List<GoodsRentOrSelfEntity> rent, List<GoodsRentOrSelfEntity> self) {
		super();
		this.rent = rent;
		this.self = self;
	}
	/**
	 * Starts both lists empty instead of null; the creator depends on this, because
	 * Parcel.readList appends into a list that already exists.
	 */
	public AvailableProductEntity() {
		super();
		this.rent = new ArrayList<GoodsRentOrSelfEntity>();
		this.self = new ArrayList<GoodsRentOrSelfEntity>();
	}
	public List<GoodsRentOrSelfEntity> getRent() {
		return rent;
	}
	public void setRent(List<GoodsRentOrSelfEntity> rent) {
		this.rent = rent;
	}
	public List<GoodsRentOrSelfEntity> getSelf() {
		return self;
	}
	public void setSelf(List<GoodsRentOrSelfEntity> self) {
		this.self = self;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(rent);
		dest.writeList(self);
	}
	public static final Parcelable.Creator<AvailableProductEntity> CREATOR= new Parcelable.Creator<AvailableProductEntity>() {
		@Override
		public AvailableProductEntity createFromParcel(Parcel source) {
			AvailableProductEntity model = new AvailableProductEntity();
			// The restored object keeps the constructor's own ArrayLists, whatever List type or
			// null the writing side held.
			source.readList(model.getRent(), getClass().getClassLoader());
			source.readList(model.getSelf(), getClass().getClassLoader());
			return model;
		}
		@Override
		public AvailableProductEntity[] newArray(int size) {
			return new AvailableProductEntity[size];
		}
	};
	@Override
	public String toString() {
		return "AvailableProductEntity [rent=" + rent + ", self=" + self + "]";
	}
	
	
}
