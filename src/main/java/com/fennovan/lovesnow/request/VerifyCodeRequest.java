/*
 * Post payload carrying a mobile number; the phoneNum accessors read and write the field mobile,
 * which is the key Gson sends.
 */
package com.fennovan.lovesnow.request;

public class VerifyCodeRequest extends BasePostData {
	
	private String mobile;
	
	public VerifyCodeRequest(String phoneNum) {
		super();
		this.mobile = phoneNum;
	}
	
	public String getPhoneNum() {
		return mobile;
	}
	public void setPhoneNum(String phoneNum) {
		this.mobile = phoneNum;
	}

	public String toString() {
		return "VerifyCodeRequest [phoneNum=" + mobile + "]";
	}

}
