/*
 * Holds a binding of orders to one account: the account id and the order numbers to attach to it.
 */
package com.fennovan.lovesnow.request;

import java.util.List;

/**
 * Binds orders to an account: {"account_id","order_list":[order_sn, ...]}.
 */
public class BindOrdersRequest extends BasePostData {

	private String account_id;
	/**
	 * Stored as given without a copy; an empty or null list passes through unchecked.
	 */
	private List<String> order_list;

	public BindOrdersRequest(String account_id, List<String> order_list) {
		super();
		this.account_id = account_id;
		this.order_list = order_list;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public List<String> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<String> order_list) {
		this.order_list = order_list;
	}
}
