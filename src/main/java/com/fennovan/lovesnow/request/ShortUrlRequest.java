/*
 * Post payload whose two fields are sent under the keys order_sn and user_code.
 */
package com.fennovan.lovesnow.request;

public class ShortUrlRequest extends BasePostData {
	
	private String order_sn; //订单编号
	private String user_code; //用户编号
	
	public ShortUrlRequest(String order_sn, String user_code) {
		super();
		this.order_sn = order_sn;
		this.user_code = user_code;
	}

	/**
	 * Leaves both fields null until set; until then they are sent as explicit nulls.
	 */
	public ShortUrlRequest() {
	}

	public String toString() {
		return "ShortUrlRequest [order_sn=" + order_sn + ", user_code="
				+ user_code + "]";
	}
	

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}



}
