/*
 * Stand-in for the analytics SDK's MobclickAgent: the real one reports sessions to its service.
 * This one only logs each screen's session start and end.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "session end: " + context.getClass().getName());
	}
}
