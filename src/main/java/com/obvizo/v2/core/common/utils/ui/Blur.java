/*
 * Bitmap helpers that blur a whole image, or only one rectangle of it, with the RenderScript
 * Toolkit, and capture the current window as a bitmap without the status bar.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.renderscript.Toolkit;

public abstract class Blur {
	/**
	 * Blurs only the viewWidth x viewHeight rectangle at (viewX, viewY): those pixels are copied
	 * into a temporary bitmap, blurred, then written back into a mutable copy of image, so the
	 * input is left unchanged. Any exception is logged and null is returned.
	 */
	public static Bitmap fastblur(Context context, Bitmap image, int radius, int viewX, int viewY, int viewWidth, int viewHeight) {
		try {
			Bitmap tempBitmap = Bitmap.createBitmap(viewWidth, viewHeight, image.getConfig());
			int[] pixelsArray = new int[viewWidth * viewHeight];

			image.getPixels(pixelsArray, 0, viewWidth, viewX, viewY, viewWidth, viewHeight);
			tempBitmap.setPixels(pixelsArray, 0, viewWidth, 0, 0, viewWidth, viewHeight);

			Bitmap tempBitmap2 = Toolkit.INSTANCE.blur(tempBitmap, radius);

			tempBitmap2.getPixels(pixelsArray, 0, viewWidth, 0, 0, viewWidth, viewHeight);

			tempBitmap2 = image.copy(image.getConfig(), true);
			tempBitmap2.setPixels(pixelsArray, 0, viewWidth, viewX, viewY, viewWidth, viewHeight);
			return tempBitmap2;
		} catch (Exception exception) {
			GBLog.e("Blur", "problem on bluring image", exception);
		}

		return null;
	}
	public static Bitmap fastblur(Bitmap image, int radius) {
		return Toolkit.INSTANCE.blur(image, radius);
	}

	public static Bitmap takeScreenshot(Activity activity) {
		View v = activity.getWindow().getDecorView();
		v.setDrawingCacheEnabled(true);
		// build the cache so that getDrawingCache() returns the rendered view
		v.buildDrawingCache();
		Bitmap b = v.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height; the crop starts
		// there and is that much shorter than the display.
		int statusBarHeight = frame.top;

		Bitmap withoutStatusBar = Bitmap.createBitmap(b, 0, statusBarHeight, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);

		// clear cache
		v.destroyDrawingCache();

		return withoutStatusBar;

	}
}
