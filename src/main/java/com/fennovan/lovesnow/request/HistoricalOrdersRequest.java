/*
 * Post payload that asks for historical orders for one account; Gson sends the value under the key
 * account_id.
 */
package com.fennovan.lovesnow.request;

public class HistoricalOrdersRequest extends BasePostData {

	private String account_id;

	public HistoricalOrdersRequest(String account_id) {
		this.account_id = account_id;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String toString() {
		return "HistoricalOrdersRequest [account_id=" + account_id + "]";
	}
}
