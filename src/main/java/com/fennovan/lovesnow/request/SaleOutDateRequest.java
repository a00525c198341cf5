/*
 * Post payload carrying one snow_park_code, the only field sent in its JSON.
 */
package com.fennovan.lovesnow.request;

public class SaleOutDateRequest extends BasePostData {

	private String snow_park_code;

	public SaleOutDateRequest(String snow_park_code) {
		super();
		this.snow_park_code = snow_park_code;
	}

	/**
	 * Leaves the code null, so it is sent as null unless it is set first.
	 */
	public SaleOutDateRequest() {
	}

	public String toString() {
		return "SaleOutDateRequest [snow_park_code=" + snow_park_code + "]";
	}

	public String getSnow_park_code() {
		return snow_park_code;
	}

	public void setSnow_park_code(String snow_park_code) {
		this.snow_park_code = snow_park_code;
	}

}
