/*
 * Order payload for a snow park code and date, holding three partial amounts and their total, the
 * snower list, a linkman and an optional account. BasePostRequest serializes it to JSON, and it
 * can also be passed between Android components as a Parcelable. The parcel write and read
 * sequences must stay in the same order.
 */
package com.fennovan.lovesnow.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennovan.lovesnow.model.LinkManEntity;
import com.fennovan.lovesnow.model.OrderAccountEntity;
import com.fennovan.lovesnow.model.PersonalOrderEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderRequest extends BasePostData implements Parcelable {

    private String snow_park_code;
    private String snow_date;
    private float order_rent_amount;
    private float order_pledge_amount;
    private float order_ticket_amount;
    /**
     * The total is stored separately from the three parts; only the full constructors compute it,
     * and the setters never recompute it.
     */
    private float order_amount;
    private List<PersonalOrderEntity> snower;
    private LinkManEntity linkman;
    private OrderAccountEntity account;

    public OrderRequest(String snow_park_code, String snow_date, float order_rent_amount, float order_pledge_amount,
            float order_ticket_amount, List<PersonalOrderEntity> snower, LinkManEntity linkman,
            OrderAccountEntity account) {
        this.snow_park_code = snow_park_code;
        this.snow_date = snow_date;
        this.order_rent_amount = order_rent_amount;
        this.order_pledge_amount = order_pledge_amount;
        this.order_ticket_amount = order_ticket_amount;
        // For example, rent 50.5, pledge 100 and ticket 120 give 270.5; this is float arithmetic,
        // so amounts without an exact binary form may carry rounding error.
        order_amount = order_pledge_amount + order_rent_amount + order_ticket_amount;
        this.snower = snower;
        this.linkman = linkman;
        this.account = account;
    }

    /**
     * Delegates with account set to null, which the JSON payload then carries as an explicit null.
     */
    public OrderRequest(String snow_park_code, String snow_date, float order_rent_amount, float order_pledge_amount,
            float order_ticket_amount, List<PersonalOrderEntity> snower, LinkManEntity linkman) {
        this(snow_park_code, snow_date, order_rent_amount, order_pledge_amount, order_ticket_amount, snower, linkman,
                null);
    }

    /**
     * Used by CREATOR, which fills the fields afterwards; until then the amounts stay 0 and the
     * references null.
     */
    public OrderRequest() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is park code, date, order_amount, rent, pledge, ticket, snower, linkman,
     * account. createFromParcel reads in exactly this order, so adding or moving a field means
     * changing both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(snow_park_code);
        dest.writeString(snow_date);
        // The total is written as stored, not recomputed, so a value set through setOrder_amount
        // survives the round trip.
        dest.writeFloat(order_amount);
        dest.writeFloat(order_rent_amount);
        dest.writeFloat(order_pledge_amount);
        dest.writeFloat(order_ticket_amount);
        // A null snower list comes back from the parcel as an empty list, because readList adds
        // nothing for the null marker.
        dest.writeList(snower);
        // writeParcelable accepts null and readParcelable then returns null, so a missing linkman
        // or account round-trips as null.
        dest.writeParcelable(linkman, flags);
        dest.writeParcelable(account, flags);
    }

    /**
     * Its name starts with CREATOR, which BasePostRequest's exclusion rule relies on to keep this
     * static field out of the JSON.
     */
    public static final Parcelable.Creator<OrderRequest> CREATOR = new Parcelable.Creator<OrderRequest>() {
        public OrderRequest createFromParcel(Parcel source) {
            OrderRequest entity = new OrderRequest();
            entity.setSnow_park_code(source.readString());
            entity.setSnow_date(source.readString());
            entity.setOrder_amount(source.readFloat());
            entity.setOrder_rent_amount(source.readFloat());
            entity.setOrder_pledge_amount(source.readFloat());
            entity.setOrder_ticket_amount(source.readFloat());
            // readList fills an existing list, so one has to be there first
            entity.snower = new ArrayList<PersonalOrderEntity>();
            // The anonymous creator's class loader is used to load the element classes when they
            // are rebuilt.
            source.readList(entity.snower, getClass().getClassLoader());
            entity.linkman = source.readParcelable(getClass()
                    .getClassLoader());
            entity.account = source.readParcelable(getClass()
                    .getClassLoader());
            return entity;
        }

        public OrderRequest[] newArray(int size) {
            return new OrderRequest[size];
        }
    };

    public String getSnow_park_code() {
        return snow_park_code;
    }

    public void setSnow_park_code(String snow_park_code) {
        this.snow_park_code = snow_park_code;
    }

    public String getSnow_date() {
        return snow_date;
    }

    public void setSnow_date(String snow_date) {
        this.snow_date = snow_date;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
    }

    public float getOrder_rent_amount() {
        return order_rent_amount;
    }

    public void setOrder_rent_amount(float order_rent_amount) {
        this.order_rent_amount = order_rent_amount;
    }

    public float getOrder_pledge_amount() {
        return order_pledge_amount;
    }

    public void setOrder_pledge_amount(float order_pledge_amount) {
        this.order_pledge_amount = order_pledge_amount;
    }

    public float getOrder_ticket_amount() {
        return order_ticket_amount;
    }

    public void setOrder_ticket_amount(float order_ticket_amount) {
        this.order_ticket_amount = order_ticket_amount;
    }

    public List<PersonalOrderEntity> getSnower() {
        return snower;
    }

    public void setSnower(List<PersonalOrderEntity> snower) {
        this.snower = snower;
    }

    public LinkManEntity getLinkman() {
        return linkman;
    }

    public void setLinkman(LinkManEntity linkman) {
        this.linkman = linkman;
    }

    public OrderAccountEntity getAccount() {
        return account;
    }

    public void setAccount(OrderAccountEntity account) {
        this.account = account;
    }
}
