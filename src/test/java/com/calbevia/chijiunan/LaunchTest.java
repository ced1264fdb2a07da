package com.calbevia.chijiunan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class LaunchTest extends Base {

	@Test
	public void launcherShowsItsButtonsAndTheBanner() throws Exception {
		main activity = launch();
		assertEquals("设计签名", ((TextView) activity.findViewById(R.id.editButton)).getText().toString());
		View banner = activity.findViewById(R.id.yx_widget_relativeLayout);
		until(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals("天气预报", ((TextView) activity.findViewById(R.id.yx_widget_title)).getText().toString());
	}
}
