/*
 * Holds the single resort code that a detail lookup needs; the constructor sets it and a setter
 * can replace it.
 */
package com.fennovan.lovesnow.request;

/**
 * Asks for one resort's detail: {"snow_park_code"}.
 */
public class ResortDetailRequest extends BasePostData {

	private String snow_park_code;

	public ResortDetailRequest(String snow_park_code) {
		super();
		this.snow_park_code = snow_park_code;
	}

	public String getSnow_park_code() {
		return snow_park_code;
	}

	public void setSnow_park_code(String snow_park_code) {
		this.snow_park_code = snow_park_code;
	}
}
