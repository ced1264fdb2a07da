package com.calbevia.chijiunan;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the launcher under Robolectric, with the stand-in ad server of stubs/ behind the
 * SDK, started twice as a person would. Prints the texts on the screen and writes a PNG of it. Run with -Dtest=Start (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AdServer server = new AdServer();
		System.setProperty("yx.domain", server.domain);
		// the first start's Begin fetches the client info and saves the server's address; the banner of
		// the second start is built from it
		main first = Robolectric.buildActivity(main.class).setup().get();
		File client = new File(first.getFilesDir().getParent() + "/Document/Client.ct");
		for (int i = 0; i < 100 && !client.isFile(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		main activity = Robolectric.buildActivity(main.class).setup().get();
		View banner = activity.findViewById(R.id.yx_widget_relativeLayout);
		for (int i = 0; i < 100 && banner.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== the launcher shows ==");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png + " ==");
		server.stop();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println((text.length() > 0 ? text.getText() : "[" + text.getHint() + "]").toString().replace("\n", " "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
