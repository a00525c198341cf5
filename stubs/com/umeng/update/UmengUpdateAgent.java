// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which cannot be had here.
// There is no update service to ask, so no update is ever available and nothing happens.
package com.umeng.update;

import android.content.Context;

/**
 * Checks for a newer app version; here there never is one.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
