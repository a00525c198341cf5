// Stand-in for the Umeng feedback SDK's reply (com.umeng.fb.model.Reply), which cannot be had here:
// one message of a feedback conversation and whether it has been sent.
package com.umeng.fb.model;

/**
 * One message of a conversation.
 */
public class Reply {

	public static final String STATUS_NOT_SENT = "not_sent";
	public static final String STATUS_SENT = "sent";

	private final String content;
	String status;

	public Reply(String content, String status) {
		this.content = content;
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	/** STATUS_NOT_SENT until a sync has sent it, then STATUS_SENT. */
	public String getStatus() {
		return status;
	}
}
