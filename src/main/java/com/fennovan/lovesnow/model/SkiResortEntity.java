/*
 * A plain holder, marked deprecated, for a resort's picture URL, name, location, distance, special
 * price, promotion, feature tag and an isFastInside flag, with no Parcelable support. Its three
 * constructors chain: the six-argument form passes null for special to the seven-argument form,
 * which passes false for isFastInside to the full one. An instance built with the shortest
 * constructor therefore has special == null and isFastInside == false.
 */
package com.fennovan.lovesnow.model;

@Deprecated
public class SkiResortEntity {
    private String picUrl;
    private String name;
    private String location;
    /**
     * Stored as an int with no unit attached in this class; callers supply it and read it as it
     * is.
     */
    private int distance;
    private String special; // 特价
    private String promotion; // 促销信息
    private String feature; // 标签特色
    private boolean isFastInside;

    public SkiResortEntity(String picUrl, String name, String location, int distance, String special, String promotion, String feature,
            boolean isFastInside) {
        super();
        this.picUrl = picUrl;
        this.name = name;
        this.location = location;
        this.distance = distance;
        this.special = special;
        this.promotion = promotion;
        this.feature = feature;
        this.isFastInside = isFastInside;
    }

    public SkiResortEntity(String picUrl, String name, String location, int distance, String special, String promotion, String feature) {
        this(picUrl, name, location, distance, special, promotion, feature, false);
    }

    /**
     * This argument list skips special, so the fifth argument here is promotion, not special. For
     * example, ("u", "n", "l", 3, "p", "f") stores promotion "p", feature "f" and special null.
     */
    public SkiResortEntity(String picUrl, String name, String location, int distance, String promotion, String feature) {
        this(picUrl, name, location, distance, null, promotion, feature);
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public boolean isFastInside() {
        return isFastInside;
    }

    public void setFastInside(boolean isFastInside) {
        this.isFastInside = isFastInside;
    }

    /**
     * Prints only the name, so two instances with the same name look alike in logs even when their
     * other fields differ.
     */
    @Override
    public String toString() {
        return "the name of the skiresort is: " + getName();
    }

}
