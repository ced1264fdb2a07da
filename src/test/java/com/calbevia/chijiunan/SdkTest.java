/*
 * Drives the app's main screen under Robolectric against the test server and checks the ad SDK's
 * behaviour end to end. It covers fetching client info and the ad list, rotating and caching the
 * banner, and opening each ad type on click. It also covers spending and awarding points, offering
 * an update download, and sending notices, shares and screenshots. Each test starts from launch(),
 * then reads back the server's recorded requests and the files written under the app's Document
 * folder. Results that depend on background work are checked through until rather than asserted
 * once.
 */
package com.calbevia.chijiunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.activity.A2f9d4d7463574c72a0665ab0fbbe3f14;
import com.activity.Aab955402ff3b44ddab5266dc5ebfeac7;
import com.activity.Begin;
import com.activity.DataInfo;
import com.activity.DownloadService;
import com.activity.ShowAppActivity;
import com.activity.WidgetLayout;
import com.tool.Function;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SdkTest extends Base {
	/**
	 * Reads and writes the SDK's files. toDecode and readDeCode undo the encoding of files such as
	 * Client.ct, main.bat and clear.cl.
	 */
	Function fun = new Function();

	/**
	 * The Document folder sits beside the files dir. For a files dir of /data/data/pkg/files and
	 * name Client.ct this gives /data/data/pkg/Document/Client.ct.
	 */
	static String doc(main activity, String name) {
		return activity.getFilesDir().getParent() + "/Document/" + name;
	}

	@Test
	public void clientStartFetchesTheClientInfoAndSwitchesTheBanner() throws Exception {
		main activity = launch();
		// The recorded entry holds path plus query, so cid=1&sid=guanfang-1.0 must match exactly.
		assertTrue(server.requests.contains("/json/client.jsp?cid=1&sid=guanfang-1.0"));
		assertTrue(fun.toDecode(fun.readfile(doc(activity, "Client.ct"))).contains("\"adSwitch\":0"));
		assertEquals(server.domain, fun.toDecode(fun.readfile(doc(activity, "main.bat"))));
		assertTrue(Begin.isOnOff);
		boolean[] shown = new boolean[1];
		// The one-element array lets the lambda write a result, since it may only capture
		// effectively final locals.
		activity.begin.setOnBeginListener((cid, isShow) -> shown[0] = isShow);
		until(() -> shown[0]);

		// Later client.jsp requests answer with adSwitch 1, so the fresh Begin below must turn
		// isOnOff false.
		server.client = server.client.replace("\"adSwitch\":0", "\"adSwitch\":1");
		new Begin(activity);
		until(() -> !Begin.isOnOff);
	}

	@Test
	public void bannerRotatesThroughEveryAdAndReadsTheCacheAfterwards() throws Exception {
		main activity = launch();
		TextView title = activity.findViewById(R.id.yx_widget_title);
		Set<String> seen = new HashSet<>();
		// Titles are gathered on every check, so this ends only once all three ad titles have been
		// shown.
		until(() -> {
			seen.add(title.getText().toString());
			return seen.containsAll(java.util.List.of("天气预报", "记事本", "计算器"));
		});
		// The cached list starts with a version header followed by the ad data.
		assertTrue(fun.readfile(doc(activity, "_1t.cn")).startsWith("version=3\n<JosnInfo>"));

		// These are the list requests made by the first start; the second start must not add any
		// advertise_list request, so its banner comes from the _1t.cn cache.
		long listCalls = server.requests.stream().filter(r -> r.startsWith("/json/advertise_list.jsp?type=1&cid=1")).count();
		main again = Robolectric.buildActivity(main.class).setup().get();
		until(() -> again.findViewById(R.id.yx_widget_relativeLayout).getVisibility() == View.VISIBLE);
		assertEquals(listCalls, server.requests.stream().filter(r -> r.startsWith("/json/advertise_list.jsp")).count());
	}

	@Test
	public void adListOffWifiKeepsSmallAppsAndHoldsEachAdOnceWhenReloaded() throws Exception {
		// Changes two ad sizes before launch; after loading, only the two titles asserted below
		// are expected to remain.
		server.adList = server.adList.replace("\"1.5M\"", "\"12M\"").replace("\"0.8M\"", "\"3M\"");
		main activity = launch();
		View banner = activity.findViewById(R.id.yx_widget_relativeLayout);
		until(() -> banner.getVisibility() == View.VISIBLE);
		WidgetLayout widget = (WidgetLayout) banner.getParent();
		// deliverAppList is private and is read by reflection. The Supplier reads the field again
		// on each call, so a replaced list object is seen.
		Field ads = WidgetLayout.class.getDeclaredField("deliverAppList");
		ads.setAccessible(true);
		Supplier<List<DataInfo>> list = () -> {
			try {
				return (List<DataInfo>) ads.get(widget);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		};
		List<DataInfo> loaded = list.get();
		assertEquals(List.of("记事本", "计算器"), loaded.stream().map(DataInfo::getTitle).collect(Collectors.toList()));

		// the banner is switched off; the second start's Begin may still switch it on, so this repeats
		until(() -> {
			// Each call reloads the ads. The loop ends when the field holds a new list or the old
			// one grew past two entries.
			widget.BeginListener(1, false);
			return list.get() != loaded || loaded.size() > 2;
		});
		// Exactly two entries after the reload means no ad was added twice.
		assertEquals(2, list.get().size());
	}

	@Test
	public void bannerClickOpensTheTargetOfEachShowType() throws Exception {
		main activity = launch();
		View banner = activity.findViewById(R.id.yx_widget_relativeLayout);
		TextView title = activity.findViewById(R.id.yx_widget_title);
		Set<String> clicked = new HashSet<>();
		until(() -> {
			// Checks are skipped while the banner is hidden or its title was already clicked,
			// because add returns false for a duplicate.
			if (banner.getVisibility() != View.VISIBLE || !clicked.add(title.getText().toString())) return false;
			banner.performClick();
			// Both queues are drained on every click so a leftover intent cannot be taken for the
			// next ad's target.
			Intent service = shadowOf(activity).getNextStartedService();
			Intent started = shadowOf(activity).getNextStartedActivity();
			switch (title.getText().toString()) {
				case "天气预报":
					// This ad starts a download service whose savePath lies under
					// .FileData/.downfile.
					assertEquals(A2f9d4d7463574c72a0665ab0fbbe3f14.class.getName(), service.getComponent().getClassName());
					assertTrue(service.getStringExtra("savePath").endsWith("/.FileData/.downfile/com.example.weather_2.0.apk"));
					break;
				case "记事本":
					// This ad opens its file link, with id and stat in the query, through
					// ACTION_VIEW.
					assertEquals(Intent.ACTION_VIEW, started.getAction());
					assertEquals(Uri.parse(server.domain + "/files/app.apk?id=2&stat=1"), started.getData());
					break;
				default:
					assertEquals(Aab955402ff3b44ddab5266dc5ebfeac7.class.getName(), started.getComponent().getClassName());
					assertEquals("简单好用的计算器", started.getStringExtra("shortMemo"));
			}
			return clicked.size() == 3;
		});
	}

	@Test
	public void removeAdsSpendsPointsOrOpensTheAdWall() throws Exception {
		main activity = launch();
		View banner = activity.findViewById(R.id.yx_widget_relativeLayout);
		until(() -> banner.getVisibility() == View.VISIBLE);

		// With no points, confirming opens the ad wall and leaves the banner shown.
		activity.findViewById(R.id.yx_widget_button).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(ShowAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, banner.getVisibility());

		activity.begin.awardPoint(60);
		activity.findViewById(R.id.yx_widget_button).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// After an award of 60, confirming hides the banner and leaves 10, so removal cost 50,
		// which clear.cl records.
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(10, activity.begin.queryPoint());
		assertEquals(50, fun.readDeCode(doc(activity, "clear.cl")));
		// The clear request may reach the server after the click returns, hence until.
		until(() -> server.clearCalls == 1);
	}

	@Test
	public void pointsAreSpentAwardedAndGuardUse() throws Exception {
		main activity = launch();
		Begin begin = activity.begin;
		// A zero award is refused; spending 31 of 30 fails and leaves the balance, so 30 - 10
		// leaves 20.
		assertFalse(begin.awardPoint(0));
		assertTrue(begin.awardPoint(30));
		assertFalse(begin.spendPoint(31));
		assertTrue(begin.spendPoint(10));
		assertEquals(20, begin.queryPoint());
		begin.setCurrencyName("金币");

		assertTrue(Begin.isUsePoint(activity, 1, 100, "design", null));
		// The repeat call with cost 100 against 20 points returns false and shows a dialog; its
		// message uses the currency name set above.
		assertFalse(Begin.isUsePoint(activity, 1, 100, "design", null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您当前的金币:20"));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The wall opened from this dialog shows the balance.
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isGonePoint", true));
		// A cost of 20 equals the balance of 20, so use is allowed.
		assertTrue(Begin.isUsePoint(activity, 1, 20, "design", null));

		begin.setIsShowDialog(false);
		assertFalse(Begin.isUsePoint(activity, 1, 100, "design", null));
		// With dialogs off, a refusal shows no new dialog, so the latest is still the earlier one.
		assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());
		begin.setIsShowDialog(true);

		begin.startShowApp(activity, true);
		Intent wall = shadowOf(activity).getNextStartedActivity();
		assertTrue(wall.getBooleanExtra("isGonePoint", false));
	}

	@Test
	public void updateDialogDownloadsTheNewVersionAndStaysAwayFifteenDays() throws Exception {
		// A higher version number on the server makes the start offer an update.
		server.client = server.client.replace("\"clientVerNumb\":1", "\"clientVerNumb\":2");
		main activity = launch();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

		// The service is created and started by hand, and the download counts as done once it
		// stops itself.
		DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		File apk = new File(download.getStringExtra("savePath"));
		until(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("PK stand-in apk of the stand-in ad server\n", fun.readfile(apk.getPath()));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertEquals(Uri.fromFile(apk), open.getData());

		// Ticking the box writes upDateTime.db; while it holds a recent time, update returns false
		// and toasts. A date long past makes update return true again.
		CheckBox skip = findCheckBox(dialog.getWindow().getDecorView());
		skip.setChecked(true);
		assertTrue(new File(doc(activity, "upDateTime.db")).isFile());
		assertFalse(activity.begin.update(activity, true));
		assertEquals("已经是最新版了。", ShadowToast.getTextOfLatestToast());
		fun.saveFile(doc(activity, "upDateTime.db"), "2000-01-01 00:00:00");
		assertTrue(activity.begin.update(activity, true));
	}

	/**
	 * Depth-first search in child order; returns the first CheckBox, or null if the tree has none.
	 */
	static CheckBox findCheckBox(View view) {
		if (view instanceof CheckBox) return (CheckBox) view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				CheckBox found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void noticeShareAndScreenShot() throws Exception {
		main activity = launch();
		activity.begin.sendNotice(activity, null, 3);
		// The count 3 passed to sendNotice is written as d=3 in the schedule file.
		assertEquals("m=600&d=3&", fun.readfile(doc(activity, "MD.min")));
		Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("checktime", notice.getStringExtra("tag"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(notice));

		activity.begin.Share("t", "c", "/tmp/x.jpg");
		// The started activity carries the JPEG send intent as its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new File("/tmp/x.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		File shot = new File(activity.getFilesDir(), "shot.jpg");
		Begin.ScreenShot.Shoot(activity, shot.getPath());
		// A non-empty file shows the screenshot was written to the given path.
		assertTrue(shot.length() > 0);
	}
}
