/*
 * Stand-in for the ad SDK's ad detail page (banner ads with adShowType 2).
 * It shows the ad's title, short description, size and version from the intent's extras.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class Aab955402ff3b44ddab5266dc5ebfeac7 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		TextView textView = new TextView(this);
		textView.setText(intent.getStringExtra("title") + "\n" + intent.getStringExtra("shortMemo")
				+ "\n大小:" + intent.getStringExtra("size") + "\n版本:" + intent.getStringExtra("appVer"));
		setContentView(textView);
	}
}
