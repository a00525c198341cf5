// Stand-in for the Umeng feedback SDK's user info (com.umeng.fb.model.UserInfo), which cannot be
// had here: it holds the contact info the app sets (kind of contact to value).
package com.umeng.fb.model;

import java.util.Map;

/**
 * The feedback user's contact info.
 */
public class UserInfo {

	private Map<String, String> contact;

	/** The contact map, or null when none has been set. */
	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
