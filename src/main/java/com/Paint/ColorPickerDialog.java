/*
 * Shows a dialog with one horizontal row of colour swatches, one for each palette entry. Tapping a
 * swatch passes its colour to the caller's listener and then closes the dialog.
 */
package com.Paint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 选择画笔颜色的对话框
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * The order here is the left-to-right order of the swatches, and the tests rely on it: index 1
	 * must be red.
	 */
	private static final int[] COLORS = { Color.BLACK, Color.RED, Color.rgb(0xFF, 0x88, 0x00), Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA, Color.GRAY };

	public ColorPickerDialog(Context context, String title, final OnColorChangedListener listener) {
		super(context);
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		// Converts 40 density-independent pixels to real pixels, so at density 2.0 each swatch is
		// 80 px square. The margins below are raw pixels and do not scale.
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each swatch's click listener keeps its own loop value, so it reports its own
					// colour.
					listener.colorChanged(color);
					dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(4, 4, 4, 4);
			layout.addView(swatch, params);
		}
		setContentView(layout);
	}
}
