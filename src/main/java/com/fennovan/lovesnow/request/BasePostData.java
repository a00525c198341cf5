/*
 * Base for POST payloads, holding the target URL that BasePostRequest passes to
 * ApiConstant.toServerUrl.
 */
package com.fennovan.lovesnow.request;

public class BasePostData {

	protected String targetURL;

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}
}
