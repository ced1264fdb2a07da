/*
 * Stand-in for the ad SDK's ad wall (the list of recommended apps that award points).
 * It shows the user's current points and the currency name, unless the extra isGonePoint is true.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tool.Function;

public class ShowAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("精品推荐");
		TextView textView = new TextView(this);
		if (!getIntent().getBooleanExtra("isGonePoint", false)) {
			Function fun = new Function();
			String DocumentPath = getFilesDir().getParent() + "/Document";
			textView.setText("您当前的" + fun.readfile(DocumentPath + "/_unit") + ":" + fun.readDeCode(DocumentPath + "/feeling.j"));
		}
		setContentView(textView);
	}
}
