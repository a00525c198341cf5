/*
 * Post payload whose date and snow_park_code are set only through setters; both stay null, and are
 * sent as null, until then.
 */
package com.fennovan.lovesnow.request;

public class SkiParkDetailRequest extends BasePostData {
	
	private String date;
	private String snow_park_code;

	public String getSnow_park_code() {
		return snow_park_code;
	}

	public void setSnow_park_code(String snow_park_code) {
		this.snow_park_code = snow_park_code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}


}
