/*
 * Home screen. On creation it constructs a Begin, creates the signature folder on external
 * storage, appends a WidgetLayout to the page, and wires four buttons. The design button renders
 * the typed text into a temporary JPEG under the app's data directory, and only then opens showgif
 * with the name. Browse opens liulanpic, and the two help buttons open shuoming with a section
 * number. The analytics agent is told about each resume and pause.
 */
package com.calbevia.chijiunan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activity.Begin;
import com.activity.WidgetLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 首页：输入名字设计签名，浏览签名，签名宝典和关于。
 */
public class main extends Activity {
	private EditText mEditText;
	private Button mEditButton;
	private Button mBrowseButton;
	private Button mHandbookButton;
	private Button mAboutButton;
	Begin begin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		begin = new Begin(this);
		// Later screens save into and list this folder. mkdirs also creates missing parents, and
		// its false result on failure is ignored.
		new File(Environment.getExternalStorageDirectory() + "/gif" + "动态艺术签名" + "/").mkdirs();

		LinearLayout ll=(LinearLayout)findViewById(R.id.LinearLayout1);
		WidgetLayout wl=new WidgetLayout(this);
		wl.init(10, 50, null);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Added after the layout's existing children, so the widget sits at the end of
		// LinearLayout1 at full width.
		ll.addView(wl,lp);
		ll.invalidate();

		mEditText = (EditText)findViewById(R.id.Edittext);
		mEditButton = (Button)findViewById(R.id.editButton);
		mBrowseButton = (Button)findViewById(R.id.browseButton);
		mHandbookButton = (Button)findViewById(R.id.baodianButton);
		mAboutButton = (Button)findViewById(R.id.aboutButton);

		mEditButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name=mEditText.getText().toString();
				// Only a completely empty field is refused, with a toast and no screen change.
				// Text of spaces alone passes.
				if(name.length()==0){
					Toast.makeText(main.this, "输入框不能为空",Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// The next screen starts only after this file is written. On failure the user
					// stays here and sees the exception text.
					drawName(name, "/data/data/com.calbevia.chijiunan/temp.jpg");
				} catch (Exception e) {
					Toast.makeText(main.this, "生成失败:"+e.toString(),Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.setClass(main.this, showgif.class);
				startActivity(intent);
			}
		});

		mBrowseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(main.this, liulanpic.class));
			}
		});

		mHandbookButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The help screen receives this number under "section". The tests expect 1 to show
				// the guide and 0 the about text.
				showHelp(1);
			}
		});

		mAboutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHelp(0);
			}
		});
	}

	private void showHelp(int section) {
		Intent intent = new Intent(main.this, shuoming.class);
		intent.putExtra("section", section);
		startActivity(intent);
	}

	/**
	 * 把名字画在白色图片上，保存为JPEG
	 */
	private void drawName(String name, String path) throws Exception {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(72);
		// The width is the text width at size 72 plus 40 px on each side: text measuring 144 px
		// gives a 224×160 bitmap. The height is fixed at 160 whatever the text.
		int width = (int) paint.measureText(name) + 80;
		Bitmap bitmap = Bitmap.createBitmap(width, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// Starts 40 px from the left with the baseline at y 105. Most glyph ink lies above the
		// baseline, which is why the test looks for ink at y 85.
		canvas.drawText(name, 40, 105, paint);
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume here has a matching pause report below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
