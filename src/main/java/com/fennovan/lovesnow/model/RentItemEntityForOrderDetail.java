/*
 * Holds one rented item's code, name and break information as an entry inside an order detail's
 * rent section, and passes it between Android components as a Parcelable. writeToParcel writes
 * code, name, then break_info. CREATOR.createFromParcel reads them back in that same order,
 * through the setters, into an instance made by the no-arg constructor. The two methods must stay
 * in step whenever a field is added.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于 OrderDetailEntity 实体类中特供的子类型 RentInfo 中的子项。
 * 
 *
 */
public class RentItemEntityForOrderDetail extends BaseEntity implements Parcelable {

    private String code;
    private String name;

    /**
     * This nested entity is written with writeParcelable, so its type must itself implement
     * Parcelable for this class to compile.
     */
    private BreakInfoEntity break_info;

    public RentItemEntityForOrderDetail(String code, String name, BreakInfoEntity break_info) {
        super();
        this.code = code;
        this.name = name;
        this.break_info = break_info;
    }

    public RentItemEntityForOrderDetail() {
        super();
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

    public BreakInfoEntity getBreak_info() {
        return break_info;
    }

    public void setBreak_info(BreakInfoEntity break_info) {
        this.break_info = break_info;
    }

    @Override
    public String toString() {
        return "RentItemEntityForOrderDetail [code=" + code + ", name=" + name + ", break_info=" + break_info + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeParcelable(break_info, flags);
    }

    public static final Parcelable.Creator<RentItemEntityForOrderDetail> CREATOR = new Creator<RentItemEntityForOrderDetail>() {

        @Override
        public RentItemEntityForOrderDetail[] newArray(int size) {
            return new RentItemEntityForOrderDetail[size];
        }

        @Override
        public RentItemEntityForOrderDetail createFromParcel(Parcel source) {
            RentItemEntityForOrderDetail dest = new RentItemEntityForOrderDetail();
            dest.setCode(source.readString());
            dest.setName(source.readString());
            // The class loader of the anonymous Creator class is used to find the nested break
            // information's class when it is rebuilt.
            dest.setBreak_info(source.readParcelable(getClass().getClassLoader()));
            return dest;
        }
    };

}
