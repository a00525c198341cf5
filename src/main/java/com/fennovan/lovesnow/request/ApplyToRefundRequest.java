/*
 * Holds a refund application: one order number plus the codes of the skiers whose part of that
 * order is refunded.
 */
package com.fennovan.lovesnow.request;

import java.util.List;

/**
 * Asks a refund for some skiers of an order: {"order_sn","user_code_list":[user_code, ...]}.
 */
public class ApplyToRefundRequest extends BasePostData {

	private String order_sn;
	/**
	 * The caller's list is stored as passed, not copied, so later changes to it show here too.
	 */
	private List<String> user_code_list;

	public ApplyToRefundRequest(String order_sn, List<String> user_code_list) {
		super();
		this.order_sn = order_sn;
		this.user_code_list = user_code_list;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public List<String> getUser_code_list() {
		return user_code_list;
	}

	public void setUser_code_list(List<String> user_code_list) {
		this.user_code_list = user_code_list;
	}
}
