/*
 * Stand-in for the ad SDK's push-notice receiver. The real one schedules notices from the ad server.
 * This one, on action handle.receiver with tag checktime, reads the schedule that Begin.sendNotice
 * wrote to Document/MD.min and logs it.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tool.Function;

public class NoticeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("handle.receiver".equals(intent.getAction()) && "checktime".equals(intent.getStringExtra("tag"))) {
			String schedule = new Function().readfile(context.getFilesDir().getParent() + "/Document/MD.min");
			Log.i("NoticeReceiver", "notice schedule: " + schedule);
		}
	}
}
