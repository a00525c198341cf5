package com.fennovan.lovesnow.request;

/**
 * Register and login data: {"mobile","password"}, the password already MD5-hashed by the caller.
 */
public class AccountRequest extends BasePostData {

	private String mobile;
	private String password;

	public AccountRequest(String mobile, String password) {
		super();
		this.mobile = mobile;
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
