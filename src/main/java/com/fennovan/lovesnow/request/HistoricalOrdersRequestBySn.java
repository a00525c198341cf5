/*
 * Post payload listing the order numbers whose history is requested.
 */
package com.fennovan.lovesnow.request;

import java.util.ArrayList;
import java.util.List;

public class HistoricalOrdersRequestBySn extends BasePostData {

	private List<String> order_list;

	/**
	 * Keeps the caller's list reference, so later changes to that list show up in the payload, and
	 * a null list is sent as null.
	 */
	public HistoricalOrdersRequestBySn(List<String> order_list) {
		this.order_list = order_list;
	}
	

	/**
	 * Starts with an empty list, which is sent as [].
	 */
	public HistoricalOrdersRequestBySn() {
		order_list = new ArrayList<String>();
	}


	public String toString() {
		return "HistoricalOrdersRequestBySn [order_list=" + order_list + "]";
	}
	
	public List<String> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(List<String> order_list) {
		this.order_list = order_list;
	}

}
