// Stand-in for the Umeng feedback SDK's conversation (com.umeng.fb.model.Conversation), which cannot
// be had here. It keeps the user's replies in the SharedPreferences it is given; a sync marks the
// unsent ones as sent and reports them to the listener at once, on the calling thread, with no
// developer replies (there is no Umeng server to send to or hear from).
package com.umeng.fb.model;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback conversation: the user's replies in the order they were added.
 */
public class Conversation {

	private static final String KEY_REPLIES = "replies";

	/** Told what a sync sent and received. */
	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	private final SharedPreferences prefs;
	private final List<Reply> replies = new ArrayList<Reply>();

	/** Loads the replies stored in prefs. */
	public Conversation(SharedPreferences prefs) {
		this.prefs = prefs;
		try {
			JSONArray array = new JSONArray(prefs.getString(KEY_REPLIES, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				replies.add(new Reply(obj.getString("content"), obj.getString("status")));
			}
		} catch (JSONException e) {
			replies.clear();
		}
	}

	/** Adds a reply from the user, not yet sent. */
	public void addUserReply(String content) {
		replies.add(new Reply(content, Reply.STATUS_NOT_SENT));
		save();
	}

	/** Sends the unsent replies and tells the listener, before returning. */
	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if (Reply.STATUS_NOT_SENT.equals(reply.status)) {
				reply.status = Reply.STATUS_SENT;
				sent.add(reply);
			}
		}
		save();
		listener.onReceiveDevReply(new ArrayList<DevReply>());
		listener.onSendUserReply(sent);
	}

	/** All replies of the conversation, oldest first. */
	public List<Reply> getReplyList() {
		return new ArrayList<Reply>(replies);
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply reply : replies) {
				JSONObject obj = new JSONObject();
				obj.put("content", reply.getContent());
				obj.put("status", reply.status);
				array.put(obj);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs.edit().putString(KEY_REPLIES, array.toString()).commit();
	}
}
