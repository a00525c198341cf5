// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which cannot be had here.
// It keeps the user's contact info and the default conversation in the app's SharedPreferences
// (file "umeng_feedback"), as the real SDK keeps them on the device; no Umeng server is reached.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry point of the feedback SDK: the user's contact info and the default conversation.
 */
public class FeedbackAgent {

	/** SharedPreferences file that holds the feedback data. */
	public static final String PREFS_NAME = "umeng_feedback";
	private static final String KEY_USER_INFO = "user_info";

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The stored user info, or null when none has been set. */
	public UserInfo getUserInfo() {
		String json = prefs().getString(KEY_USER_INFO, null);
		if (json == null) {
			return null;
		}
		UserInfo info = new UserInfo();
		try {
			JSONObject contactObj = new JSONObject(json).optJSONObject("contact");
			if (contactObj != null) {
				Map<String, String> contact = new HashMap<String, String>();
				Iterator<String> keys = contactObj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					contact.put(key, contactObj.getString(key));
				}
				info.setContact(contact);
			}
		} catch (JSONException e) {
			return null;
		}
		return info;
	}

	public void setUserInfo(UserInfo info) {
		JSONObject obj = new JSONObject();
		try {
			if (info.getContact() != null) {
				obj.put("contact", new JSONObject(info.getContact()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs().edit().putString(KEY_USER_INFO, obj.toString()).commit();
	}

	/** The conversation with the replies stored so far. */
	public Conversation getDefaultConversation() {
		return new Conversation(prefs());
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
