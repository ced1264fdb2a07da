/*
 * Keeps a white off-screen bitmap, sized at construction, that finger strokes draw on. onDraw
 * copies it to the screen after each touch. The bitmap and paint are static so other classes can
 * read the picture or change the brush. Each new instance replaces the bitmap but keeps the paint
 * that already exists.
 */
package com.Paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 练习签名的画板：手指在白色画布上写字
 */
public class Imagedraw extends View {

	/**
	 * Replaced by every constructor call, so static readers always see the newest instance's
	 * picture.
	 */
	public static Bitmap mBitmap;
	public static Paint mPaint;
	private Canvas mCanvas;
	private float mX;
	private float mY;

	public Imagedraw(Context context, int w, int h) {
		super(context);
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(Color.WHITE);
		// The paint is created only once per process, so later canvases keep any colour and width
		// set earlier.
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(5);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A tap with no movement still leaves a dot.
				mCanvas.drawPoint(x, y, mPaint);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Joins the point from the previous event to this one. An UP at the last MOVE
				// position draws a zero-length line.
				mCanvas.drawLine(mX, mY, x, y, mPaint);
				break;
		}
		// Storing the point after every action lets the next MOVE continue from it.
		mX = x;
		mY = y;
		invalidate();
		return true;
	}
}
