/*
 * An image view in its own window that follows a dragging finger. On touch-down it records where
 * inside the view the finger landed. On each move it places the shared window parameters so that
 * point stays under the finger, then asks the window manager to re-lay out this view.
 */
package com.Paint;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮的签名图片，可以用手指拖动
 */
public class MyFloatView extends ImageView {

	private float mTouchX;
	private float mTouchY;
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * given context here.
	 */
	private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	private WindowManager.LayoutParams wmParams = ((MyApplication) getContext().getApplicationContext()).getMywmParams();

	public MyFloatView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchX = event.getX();
				mTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen position minus the offset inside the view: a finger put down at
				// (10,10) and moved to raw (60,80) gives x=50, y=70.
				wmParams.x = (int) (event.getRawX() - mTouchX);
				wmParams.y = (int) (event.getRawY() - mTouchY);
				wm.updateViewLayout(this, wmParams);
				break;
		}
		return true;
	}
}
