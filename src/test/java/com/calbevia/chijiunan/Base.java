package com.calbevia.chijiunan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each test gets its own stand-in ad server, and Function.getDomain() points at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Base {
	AdServer server;

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
		System.setProperty("yx.domain", server.domain);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, 200 ms of its clock a step, until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Presses a dialog's button; the dialog hands the press on through the main looper. */
	static void click(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's second start: the first start's Begin has fetched the client info and saved the server's address. */
	static main launch() throws InterruptedException {
		main first = Robolectric.buildActivity(main.class).setup().get();
		until(() -> new File(first.getFilesDir().getParent() + "/Document/Client.ct").isFile());
		return Robolectric.buildActivity(main.class).setup().get();
	}
}
