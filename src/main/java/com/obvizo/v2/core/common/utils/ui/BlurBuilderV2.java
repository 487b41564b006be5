/*
 * Produces blurred bitmaps of an image or of an activity's whole window, drawing the decor view
 * into a new ARGB_8888 bitmap first.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.renderscript.Toolkit;

public abstract class BlurBuilderV2 {

	public static Bitmap blur(Bitmap input, int radius) {
		// Downscales to 40% before blurring, e.g. 1080x1920 becomes 432x768.
		int width = Math.round(input.getWidth() * 0.4f);
		int height = Math.round(input.getHeight() * 0.4f);

		Bitmap inputBitmap = Bitmap.createScaledBitmap(input, width, height, false);

		return Toolkit.INSTANCE.blur(inputBitmap, radius);
	}

	public static Bitmap getAppBackgroundBlurred(Context context, int radius) {
		if(context instanceof Activity) {
			return blur(getScreenshot(((Activity) context).getWindow().getDecorView()), radius);
		}
		// Only an Activity has a window to capture; other contexts yield null.
		return null;
	}

	private static Bitmap getScreenshot(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

}
