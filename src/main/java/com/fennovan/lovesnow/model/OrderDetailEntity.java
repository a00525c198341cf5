/*
 * Holds an order's details: snow-park code and name, a date string, four float amounts, an
 * OrderStatusEntity and a list of OrderSkierEntity. Unlike the other entities it does not
 * implement Parcelable, so it has no Parcel read or write path. Values come in only through the
 * full constructor or the setters.
 */
package com.fennovan.lovesnow.model;

import java.util.List;

public class OrderDetailEntity extends BaseEntity {
	private String snow_park_code;
	private String snow_park_name;
	private String snow_date;
	/**
	 * The four amounts are stored independently; nothing here computes one from the others or
	 * checks that they agree.
	 */
	private float order_amount;
	private float order_pay_amount;
	private float order_rent_amount;
	private float order_pledge_amount;
	private OrderStatusEntity order_status;
	/**
	 * The list is kept by reference from the constructor or setSnower and returned as it is by
	 * getSnower, so changes made through either side are shared.
	 */
	private List<OrderSkierEntity> snower;
	
	public OrderDetailEntity(String snow_park_code, String snow_park_name, String snow_date, float order_amount,
			float order_pay_amount, float order_rent_amount, float order_pledge_amount,
			OrderStatusEntity order_status, List<OrderSkierEntity> snower) {
		super();
		this.snow_park_code = snow_park_code;
		this.snow_park_name = snow_park_name;
		this.snow_date = snow_date;
		this.order_amount = order_amount;
		this.order_pay_amount = order_pay_amount;
		this.order_rent_amount = order_rent_amount;
		this.order_pledge_amount = order_pledge_amount;
		this.order_status = order_status;
		this.snower = snower;
	}
	
	/**
	 * Leaves every field null or zero, including snower, so callers must set the list before
	 * iterating over it.
	 */
	public OrderDetailEntity() {
		super();
	}

	@Override
	public String toString() {
		// The nested status and skier entries appear here through their own toString output.
		return "OrderDetailEntity [snow_park_code=" + snow_park_code + ", snow_park_name=" + snow_park_name
				+ ", snow_date=" + snow_date + ", order_amount=" + order_amount + ", order_pay_amount="
				+ order_pay_amount + ", order_rent_amount=" + order_rent_amount + ", order_pledge_amount="
				+ order_pledge_amount + ", order_status=" + order_status + ", snower=" + snower + "]";
	}

	public String getSnow_park_code() {
		return snow_park_code;
	}

	public void setSnow_park_code(String snow_park_code) {
		this.snow_park_code = snow_park_code;
	}

	public String getSnow_park_name() {
		return snow_park_name;
	}

	public void setSnow_park_name(String snow_park_name) {
		this.snow_park_name = snow_park_name;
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

	public float getOrder_pay_amount() {
		return order_pay_amount;
	}

	public void setOrder_pay_amount(float order_pay_amount) {
		this.order_pay_amount = order_pay_amount;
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

	public OrderStatusEntity getOrder_status() {
		return order_status;
	}

	public void setOrder_status(OrderStatusEntity order_status) {
		this.order_status = order_status;
	}

	public List<OrderSkierEntity> getSnower() {
		return snower;
	}

	public void setSnower(List<OrderSkierEntity> snower) {
		this.snower = snower;
	}
	
	
}
