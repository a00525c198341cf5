/*
 * Post payload with no fields; only its inherited target URL decides where it is sent.
 */
package com.fennovan.lovesnow.request;

public class BannerRequest extends BasePostData {

	public BannerRequest() {

	}

}
