/*
 * Pairs an overtime value with the break amount charged for it, as an item of the order detail's
 * break information, and makes the pair Parcelable. writeToParcel writes overtime as a string and
 * then break_amount as a float. createFromParcel reads a string and then a float in that order, so
 * both the order and the value types must match.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于 OrderDetailEntity 实体类中特供的子类型 BreakInfoEntity 中的子项。
 * 
 *
 */
public class TimeBreakInfoEntity extends BaseEntity implements Parcelable {

    /**
     * Kept as a String; this class does not parse it into a time.
     */
    private String overtime;
    /**
     * Held as a float, so amounts travel through writeFloat and readFloat with float precision
     * rather than as exact decimals.
     */
    private float break_amount;

    public TimeBreakInfoEntity(String overtime, float break_amount) {
        super();
        this.overtime = overtime;
        this.break_amount = break_amount;
    }

    public TimeBreakInfoEntity() {
        super();
    }

    @Override
    public String toString() {
        return "TimeBreakInfoEntity [overtime=" + overtime + ", break_amount=" + break_amount + "]";
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public float getBreak_amount() {
        return break_amount;
    }

    public void setBreak_amount(float break_amount) {
        this.break_amount = break_amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(overtime);
        dest.writeFloat(break_amount);
    }

    public static final Parcelable.Creator<TimeBreakInfoEntity> CREATOR = new Creator<TimeBreakInfoEntity>() {

        @Override
        public TimeBreakInfoEntity[] newArray(int size) {
            return new TimeBreakInfoEntity[size];
        }

        @Override
        public TimeBreakInfoEntity createFromParcel(Parcel source) {
            TimeBreakInfoEntity dest = new TimeBreakInfoEntity();
            dest.setOvertime(source.readString());
            dest.setBreak_amount(source.readFloat());
            return dest;
        }
    };

}
