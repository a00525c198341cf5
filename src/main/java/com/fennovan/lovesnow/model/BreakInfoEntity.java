/*
 * Pairs a text reason with a float amount and moves them through an Android Parcel, writing the
 * string first and the float second.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BreakInfoEntity extends BaseEntity implements Parcelable {
	// 打破承诺的原因
	private String reason;
	// 打破承诺的金额
	private float break_amount;
	
	public BreakInfoEntity(String reason, float amount) {
		super();
		this.reason = reason;
		this.break_amount = amount;
	}
	
	/**
	 * Leaves reason null and break_amount at 0.0; the creator starts from this blank instance and
	 * fills both fields from the parcel.
	 */
	public BreakInfoEntity() {
	}
	
	@Override
	public String toString() {
		return "BreakInfoEntity [reason=" + reason + ", break_amount=" + break_amount + "]";
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public float getBreak_amount() {
		return break_amount;
	}
	public void setBreak_amount(float amount) {
		this.break_amount = amount;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(reason);
		dest.writeFloat(break_amount);
	}
	public static final Parcelable.Creator<BreakInfoEntity> CREATOR= new Parcelable.Creator<BreakInfoEntity>() {
		@Override
		public BreakInfoEntity createFromParcel(Parcel source) {
			// Reads must keep writeToParcel's order, string then float, or each value would be
			// read from the wrong position in the parcel.
			BreakInfoEntity model = new BreakInfoEntity();
			model.setReason(source.readString());
			model.setBreak_amount(source.readFloat());
			return model;
		}
		@Override
		public BreakInfoEntity[] newArray(int size) {
			return new BreakInfoEntity[size];
		}
	};

	
}
