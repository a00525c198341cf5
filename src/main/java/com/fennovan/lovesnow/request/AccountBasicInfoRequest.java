/*
 * Carries a profile change as a plain bean: the caller builds it empty and fills each field by
 * setter before it is sent.
 */
package com.fennovan.lovesnow.request;

/**
 * Profile change: {"id","mobile","name","birthday","gender","photo"}, all strings (gender "1"
 * male, "2" female; birthday yyyy-MM-dd; photo the portrait URL).
 */
public class AccountBasicInfoRequest extends BasePostData {

	/**
	 * The field names match the keys listed above; any field never set stays null rather than an
	 * empty string.
	 */
	private String id;
	private String mobile;
	private String name;
	private String birthday;
	/**
	 * Kept as the text "1" or "2"; nothing here checks the value.
	 */
	private String gender;
	private String photo;

	public AccountBasicInfoRequest() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
