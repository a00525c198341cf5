/*
 * Carries the full description of one ski resort and moves it between Android components as a
 * Parcelable. That covers text fields, a location, working-day data, special offers, tags and
 * price notes. writeToParcel writes thirteen values in field order, and createFromParcel reads
 * them back in exactly that sequence, because a Parcel has no field names and one swapped step
 * shifts every later read. Strings and lists use their own Parcel calls, while locate and work_day
 * are written with writeParcelable. The no-arg constructor prepares the three lists that
 * createFromParcel fills in place.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑雪场详情对象。
 *
 */
public class ResortDetailEntity extends BaseEntity implements Parcelable {

    private String code; // 滑雪场的唯一编码
    private String name;
    private String img; // 滑雪场的主页图片的 URL 地址。
    private String address; // 地址
    private String tele; // 联系电话

    private LocationEntity locate; // 位置
    private ResortWordDayEntity work_day;

    private String remark;

    // 当日特价
    private List<SpecialEventEntity> special;

    private List<String> tags;

    private String business_hours; // 营业时间

    // 价格说明
    private List<ResortEventPriceEntity> price_description;

    private String disclaimer; // 免责公告

    /**
     * Assigns every field from its argument. Unlike the no-arg constructor it creates no lists, so
     * the caller decides whether special, tags and price_description may be null.
     */
    public ResortDetailEntity(String code, String name, String img, String address, String tele, LocationEntity locate,
            ResortWordDayEntity work_day, String remark, List<SpecialEventEntity> special, List<String> tags, String business_hours,
            List<ResortEventPriceEntity> price_description, String disclaimer) {
        super();
        this.code = code;
        this.name = name;
        this.img = img;
        this.address = address;
        this.tele = tele;
        this.locate = locate;
        this.work_day = work_day;
        this.remark = remark;
        this.special = special;
        this.tags = tags;
        this.business_hours = business_hours;
        this.price_description = price_description;
        this.disclaimer = disclaimer;
    }

    /**
     * Starts the three lists empty so that createFromParcel can call readList on them; the other
     * fields stay null until set.
     */
    public ResortDetailEntity() {
        super();
        special = new ArrayList<SpecialEventEntity>();
        tags = new ArrayList<String>();
        price_description = new ArrayList<ResortEventPriceEntity>();
    }

    @Override
    public String toString() {
        return "ResortDetailEntity [code=" + code + ", name=" + name + ", img=" + img + ", address=" + address + ", tele=" + tele
                + ", locate=" + locate + ", work_day=" + work_day + ", remark=" + remark + ", special=" + special + ", tags=" + tags
                + ", business_hours=" + business_hours + ", price_description=" + price_description + ", disclaimer=" + disclaimer + "]";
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTele() {
        return tele;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public LocationEntity getLocate() {
        return locate;
    }

    public void setLocate(LocationEntity locate) {
        this.locate = locate;
    }

    public ResortWordDayEntity getWork_day() {
        return work_day;
    }

    public void setWork_day(ResortWordDayEntity work_day) {
        this.work_day = work_day;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SpecialEventEntity> getSpecial() {
        return special;
    }

    public void setSpecial(List<SpecialEventEntity> special) {
        this.special = special;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public List<ResortEventPriceEntity> getPrice_description() {
        return price_description;
    }

    public void setPrice_description(List<ResortEventPriceEntity> price_description) {
        this.price_description = price_description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(address);
        dest.writeString(tele);
        // Nested objects are written with writeParcelable, which records the class name so that
        // readParcelable can rebuild the right type.
        dest.writeParcelable(locate, flags);
        dest.writeParcelable(work_day, flags);
        dest.writeString(remark);
        // writeList writes the size and then each element as a typed value, so the elements must
        // be types a Parcel can hold, such as String or Parcelable.
        dest.writeList(special);
        dest.writeList(tags);
        dest.writeString(business_hours);
        dest.writeList(price_description);
        dest.writeString(disclaimer);
    }

    public static final Parcelable.Creator<ResortDetailEntity> CREATOR = new Creator<ResortDetailEntity>() {

        @Override
        public ResortDetailEntity[] newArray(int size) {
            return new ResortDetailEntity[size];
        }

        @Override
        public ResortDetailEntity createFromParcel(Parcel source) {
            ResortDetailEntity dest = new ResortDetailEntity();
            dest.setCode(source.readString());
            dest.setName(source.readString());
            dest.setImg(source.readString());
            dest.setAddress(source.readString());
            dest.setTele(source.readString());
            // Assigns the fields directly instead of through setLocate and setWork_day; the result
            // is the same, because those setters only assign.
            dest.locate = source.readParcelable(getClass().getClassLoader());
            dest.work_day = source.readParcelable(getClass().getClassLoader());
            dest.setRemark(source.readString());
            // Each readList appends into the list made by the no-arg constructor, in the order
            // special, tags, price_description, matching writeToParcel.
            source.readList(dest.getSpecial(), getClass().getClassLoader());
            source.readList(dest.getTags(), getClass().getClassLoader());
            dest.setBusiness_hours(source.readString());
            source.readList(dest.getPrice_description(), getClass().getClassLoader());
            // The disclaimer is the last value written, so it is read last here; any value
            // appended to writeToParcel must be read after it.
            dest.setDisclaimer(source.readString());
            return dest;
        }
    };
}
