/*
 * Holds one window layout parameter object for the whole process. Every caller of getMywmParams
 * gets that same object, so a change made by one caller is seen by all.
 */
package com.Paint;

import android.app.Application;
import android.view.WindowManager;

public class MyApplication extends Application {

	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	/**
	 * 悬浮窗的参数，整个应用共用一个
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
}
