/*
 * An ImageView that shows a right triangle filling its bounds, drawn white into a bitmap and
 * tinted with the chosen color through a color filter. The right angle sits at the bottom-left
 * corner, or at the bottom-right when the RTL flag is set. The bitmap is built in onDraw the first
 * time width and height are both positive, and kept until setIsRtl clears it.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TriangleShapeView extends ImageView {

	private Bitmap triangleBitmap;
	private int color = 0;
	private boolean isRtl = false;

	public TriangleShapeView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

    public TriangleShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriangleShapeView(Context context) {
        super(context);
    }

    /**
     * Default corners are top-left, bottom-right and bottom-left, so a 100x50 view gives (0,0),
     * (100,50), (0,50); the RTL case mirrors these to (100,0), (0,50), (100,50).
     * Bitmap.createBitmap rejects zero sizes, so both dimensions must be positive.
     */
    private Bitmap generateTriangleBitmap(int colorWhite) {

		Path path = new Path();

		if (isRtl) {
            path.moveTo(getWidth(), 0);
            path.lineTo(0, getHeight());
            path.lineTo(getWidth(), getHeight());
            path.lineTo(getWidth(), 0);
        }
		else {
            path.moveTo(0, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.lineTo(0, 0);
        }

        path.close();

        Paint paint = new Paint();
        // White multiplied by the filter color yields that color; pixels outside the path stay
        // transparent.
        paint.setColor(colorWhite);

		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawPath(path, paint);
		return bmp;
	}
	
	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The guard stops the bitmap being rebuilt on every draw and waits until layout has given
		// the view a size.
		if (triangleBitmap == null && getWidth() > 0 && getHeight() > 0) {
			triangleBitmap = generateTriangleBitmap(Color.WHITE);
			setImageBitmap(triangleBitmap);
			setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}

	public void setColor(int color) {
		// The color starts at 0, so passing 0 before any other color skips the filter call;
		// setColorFilter(int) applies SRC_ATOP mode, not the MULTIPLY used in onDraw.
		if(color != this.color){	
			this.color = color;
			setColorFilter(color);
		}
	}

	public void setIsRtl(boolean isRtl) {
		this.isRtl = isRtl;
		this.triangleBitmap = null; //reset Bitmap so it can be redrawn
	}
	
}
