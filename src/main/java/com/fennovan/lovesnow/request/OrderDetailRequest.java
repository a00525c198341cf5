package com.fennovan.lovesnow.request;

/**
 * Names one order, {"order_sn"}: for its detail, cancel and payment confirmation.
 */
public class OrderDetailRequest extends BasePostData {

	private String order_sn;

	public OrderDetailRequest(String order_sn) {
		super();
		this.order_sn = order_sn;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
}
