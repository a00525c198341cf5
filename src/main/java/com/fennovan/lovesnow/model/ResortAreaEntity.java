/*
 * Groups a search area's code and name with the list of ski parks found in it, and makes the group
 * Parcelable. writeToParcel writes area_code, name, then the list, and createFromParcel reads them
 * in the same order. The list is read into the one the no-arg constructor creates, so that
 * constructor must keep setting a non-null list.
 */
package com.fennovan.lovesnow.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索滑雪场的时候的实体类内部使用的数据类型，方便向其中添加实体类。
 *
 */
public class ResortAreaEntity extends BaseEntity implements Parcelable {

    private String area_code;
    private String name;
    private List<SkiParkEntityForSearch> list;

    /**
     * Takes the given list as it is, with no copy and without calling the no-arg constructor, so a
     * null argument leaves list null.
     */
    public ResortAreaEntity(String area_code, String name, List<SkiParkEntityForSearch> list) {
        this.area_code = area_code;
        this.name = name;
        this.list = list;
    }

    public ResortAreaEntity() {
        super();
        list = new ArrayList<SkiParkEntityForSearch>();
    }

    @Override
    public String toString() {
        return "ResortAreaEntity [area_code=" + area_code + ", name=" + name + ", list=" + list + "]";
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SkiParkEntityForSearch> getList() {
        return list;
    }

    public void setList(List<SkiParkEntityForSearch> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area_code);
        dest.writeString(name);
        dest.writeList(list);
    }

    public static final Parcelable.Creator<ResortAreaEntity> CREATOR = new Creator<ResortAreaEntity>() {

        @Override
        public ResortAreaEntity[] newArray(int size) {
            return new ResortAreaEntity[size];
        }

        @Override
        public ResortAreaEntity createFromParcel(Parcel source) {
            ResortAreaEntity dest = new ResortAreaEntity();
            dest.setArea_code(source.readString());
            dest.setName(source.readString());
            // readList appends the parcelled items to the existing list rather than replacing it,
            // which is why dest must start with an empty list.
            source.readList(dest.getList(), getClass().getClassLoader());
            return dest;
        }
    };

}
