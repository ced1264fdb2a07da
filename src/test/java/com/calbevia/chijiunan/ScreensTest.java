/*
 * Robolectric tests that drive the app's screens as a user would. They press buttons, open each
 * next activity from the intent the press started, and check files in the signature folder,
 * toasts, dialogs and Imagedraw's static picture and brush. The helpers chain together: design
 * types a name and opens the preview, saveAs stores it through the save dialog, and browse and
 * open reach the saved list and its preview dialog. Base gives each test a fresh ad server and the
 * looper stepping used by click.
 */
package com.calbevia.chijiunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Paint.Imagedraw;
import com.Paint.MyApplication;
import com.Paint.MyFloatView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScreensTest extends Base {

	/**
	 * The same path main creates on start, so saved files and the browse list meet here.
	 */
	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "gif动态艺术签名");
	}

	/** Opens the screen that the last press started, with the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Takes the next queued started intent off the shadow's queue, so a second call for the
		// same press finds nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building the screen with that intent delivers extras such as the name and the section
		// number.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static showgif design(String name) {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		((EditText) activity.findViewById(R.id.Edittext)).setText(name);
		// The press writes the temporary JPEG and starts showgif with the name.
		activity.findViewById(R.id.editButton).performClick();
		return next(activity, showgif.class);
	}

	static AlertDialog saveAs(showgif activity, String name) {
		activity.findViewById(R.id.saveButton).performClick();
		// The save button is expected to show an AlertDialog whose edit field takes the file name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText(name);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Callers read the latest AlertDialog after the press as the outcome message.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void touch(View view, int action, float x, float y) {
		// The event goes straight to the view with no offset applied, so getRawX and getRawY equal
		// x and y. The drag check below relies on this.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void designDrawsTheNameAndRefusesAnEmptyOne() throws Exception {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		activity.findViewById(R.id.editButton).performClick();
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
		// An empty field must start nothing at all.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		showgif shown = design("张三");
		assertEquals("张三", shown.name);
		android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile("/data/data/com.calbevia.chijiunan/temp.jpg");
		boolean inked = false;
		// Scans the row at y 85, 20 px above the drawText baseline, for any pixel whose red
		// channel is below 100, which means dark ink on the white background.
		for (int x = 0; x < bitmap.getWidth(); x++) inked |= Color.red(bitmap.getPixel(x, 105 - 20)) < 100;
		assertTrue(inked);
		assertTrue(((android.widget.ImageView) shown.findViewById(R.id.gif)).getDrawable() != null);
	}

	@Test
	public void saveKeepsTheNameInTheFolderAndRefusesEmptyAndEscapingNames() throws Exception {
		showgif activity = design("李四");
		AlertDialog message = saveAs(activity, "李四");
		File saved = new File(folder(), "李四.jpg");
		// The message embeds the absolute path built from folder().
		assertEquals("恭喜,保存成功！\n保存位置:" + saved, shadowOf(message).getMessage().toString());
		// Equal lengths show that the saved file has the same size as the temporary JPEG.
		assertEquals(new File("/data/data/com.calbevia.chijiunan/temp.jpg").length(), saved.length());

		saveAs(activity, "");
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());

		// "../x" would resolve one level above the folder. The save must report failure and leave
		// no file there.
		assertTrue(shadowOf(saveAs(activity, "../x")).getMessage().toString().startsWith("保存失败！"));
		assertFalse(new File(folder().getParentFile(), "x.jpg").exists());
	}

	@Test
	public void shareSendsTheJpegFromThePreviewAndTheList() throws Exception {
		showgif activity = design("王五");
		activity.findViewById(R.id.fenxiangButton).performClick();
		// Sharing starts a chooser, whose intent carries the real ACTION_SEND under EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new File(folder(), "王五.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		liulanpic list = browse();
		// In the list's preview dialog these tests use negative to share, positive to practise and
		// neutral to delete.
		click(open(list, 0), DialogInterface.BUTTON_NEGATIVE);
		send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(folder(), "王五.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	static liulanpic browse() {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		activity.findViewById(R.id.browseButton).performClick();
		return next(activity, liulanpic.class);
	}

	static AlertDialog open(liulanpic activity, int position) {
		ListView list = activity.findViewById(R.id.adlistview);
		// getView builds a fresh row, and the position is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void browseListsEverySavedFileAndDeleteRemovesOne() throws Exception {
		saveAs(design("甲"), "甲");
		saveAs(design("乙"), "乙");
		liulanpic activity = browse();
		ListView list = activity.findViewById(R.id.adlistview);
		// The list must show exactly the two files saved here, which assumes the folder starts
		// empty.
		assertEquals(2, list.getAdapter().getCount());
		String first = (String) list.getAdapter().getItem(0);
		View row = list.getAdapter().getView(0, null, list);
		// Each row reads as a name label and the file name, then a new line and a size label.
		assertTrue(((TextView) row.findViewById(R.id.picname)).getText().toString().startsWith(" 名称:" + first + "\n 大小:"));
		assertTrue(((android.widget.ImageView) row.findViewById(R.id.imageview)).getDrawable() != null);

		AlertDialog preview = open(activity, 0);
		assertEquals("签名预览", shadowOf(preview).getTitle().toString());
		click(preview, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(new File(folder(), first).exists());
		assertEquals(1, list.getAdapter().getCount());
		// Deleting removes the file, and the adapter no longer lists it.
		assertNotEquals(first, list.getAdapter().getItem(0));
	}

	@Test
	public void practiseDrawsUnderADraggableSignature() throws Exception {
		showgif preview = design("赵六");
		preview.findViewById(R.id.lixianButton).performClick();
		lianxi activity = next(preview, lianxi.class);
		assertTrue(activity.findViewById(R.id.Buttonfh) != null);
		assertTrue(activity.findViewById(R.id.yx_widget_relativeLayout) != null);
		// The drawing canvas is the first child of the content root; the floating signature lives
		// in a separate window.
		Imagedraw canvas = (Imagedraw) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		touch(canvas, MotionEvent.ACTION_DOWN, 50, 50);
		touch(canvas, MotionEvent.ACTION_MOVE, 150, 50);
		touch(canvas, MotionEvent.ACTION_UP, 150, 50);
		// (100,50) is the midpoint of the stroke from (50,50) to (150,50), so it must no longer be
		// white.
		assertNotEquals(Color.WHITE, Imagedraw.mBitmap.getPixel(100, 50));

		// The private field is read by reflection. The view must already be attached through the
		// window manager.
		MyFloatView floating = ReflectionHelpers.getField(activity, "myFV");
		assertTrue(floating.isAttachedToWindow());
		touch(floating, MotionEvent.ACTION_DOWN, 10, 10);
		touch(floating, MotionEvent.ACTION_MOVE, 60, 80);
		// 60 − 10 = 50 and 80 − 10 = 70, so the down offset is kept under the finger.
		assertEquals(50, ((MyApplication) activity.getApplication()).getMywmParams().x);
		assertEquals(70, ((MyApplication) activity.getApplication()).getMywmParams().y);
	}

	@Test
	public void practiseToolsClearSaveColourAndBrushSize() throws Exception {
		saveAs(design("钱七"), "钱七");
		liulanpic list = browse();
		click(open(list, 0), DialogInterface.BUTTON_POSITIVE);
		lianxi activity = next(list, lianxi.class);

		activity.findViewById(R.id.Buttonbackcolor).performClick();
		ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) swatches.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Color.RED, Imagedraw.mPaint.getColor());

		activity.findViewById(R.id.Buttonset).performClick();
		Dialog brush = ShadowDialog.getLatestDialog();
		EditText size = brush.findViewById(R.id.username_edit1);
		View set = brush.findViewById(R.id.saveButton1);
		set.performClick();
		assertEquals("输入框不能为空！", ShadowToast.getTextOfLatestToast());
		// Each rejected value gets the same toast, including a number too large for an int. The 9
		// below is accepted and closes the dialog.
		for (String wrong : new String[] { "0", "10", "99999999999" }) {
			size.setText(wrong);
			set.performClick();
			assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
		}
		size.setText("9");
		set.performClick();
		assertEquals(9f, Imagedraw.mPaint.getStrokeWidth(), 0);
		assertFalse(brush.isShowing());

		View drawn = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		touch(drawn, MotionEvent.ACTION_DOWN, 40, 40);
		// The centre of a round dot 9 px wide gets the full brush colour.
		assertEquals(Color.RED, Imagedraw.mBitmap.getPixel(40, 40));
		activity.findViewById(R.id.Buttonclear).performClick();
		// Clearing repaints the canvas white.
		assertEquals(Color.WHITE, Imagedraw.mBitmap.getPixel(40, 40));

		activity.findViewById(R.id.Buttonsave).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		click(ask, DialogInterface.BUTTON_POSITIVE);
		// Confirming with an empty name gives a failure message in a dialog, not a toast.
		assertEquals("保存失败.\n原因:输入框不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		activity.findViewById(R.id.Buttonsave).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.username_edit1)).setText("练习");
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(folder(), "练习.jpg").length() > 0);

		activity.findViewById(R.id.Buttonfh).performClick();
		// The back button finishes the practice screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpShowsTheSectionOfEachButton() throws Exception {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		activity.findViewById(R.id.aboutButton).performClick();
		shuoming about = next(activity, shuoming.class);
		// Section 0, from the about button, shows the about title and text.
		assertEquals("关于软件", ((TextView) about.findViewById(R.id.shuomingtitle)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.shuomingtext)).getText().toString().startsWith("gif动态艺术签名设计\n"));
		activity.findViewById(R.id.baodianButton).performClick();
		shuoming guide = next(activity, shuoming.class);
		// Section 1, from the handbook button, shows the guide.
		assertEquals("签名宝典", ((TextView) guide.findViewById(R.id.shuomingtitle)).getText().toString());
		assertTrue(((TextView) guide.findViewById(R.id.shuomingtext)).getText().toString().startsWith("1.在首页输入您的名字"));
	}
}
