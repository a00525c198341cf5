package com.fennovan.lovesnow.request;

/**
 * Sets a new password for an account: {"id","password"}, the password MD5-hashed by the caller.
 */
public class ResetPwdRequest extends BasePostData {

	private String id;
	private String password;

	public ResetPwdRequest() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
