// Stand-in for the Umeng feedback SDK's developer reply (com.umeng.fb.model.DevReply), which cannot
// be had here. No developer ever answers here, so syncs report none.
package com.umeng.fb.model;

/**
 * A reply written by the developer.
 */
public class DevReply extends Reply {

	public DevReply(String content) {
		super(content, STATUS_SENT);
	}
}
