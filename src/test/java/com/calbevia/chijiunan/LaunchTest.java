package com.calbevia.chijiunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		// The banner's place in the rotation is static, so it may start at any of the server's ads.
		assertTrue(java.util.List.of("天气预报", "记事本", "计算器").contains(((TextView) activity.findViewById(R.id.yx_widget_title)).getText().toString()));
	}
}
