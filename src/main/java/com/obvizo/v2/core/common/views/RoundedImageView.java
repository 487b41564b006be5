/*
 * An image view that draws its bitmap as a centred square with rounded corners. A radius fraction
 * sets the corners, from 0 (square) to 1 (circle). On the first draw after an image change, it
 * takes a bitmap from the drawable, copies it, and builds either a centre-cropped rounded square
 * or, with a custom background, a shrunken image centred on that background. The result is cached
 * in mBitmap until setImageBitmap or setImageDrawable clears it. The Paint and the two rectangles
 * used for rounding are static and shared by every instance.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

public class RoundedImageView extends GBImageView {
	
	/**
	 * The cached result; null means the next onDraw rebuilds it.
	 */
	private Bitmap mBitmap;
	/**
	 * Fraction of half the side used as the corner radius: 0.5 on a 200 px square gives 50 px
	 * corners.
	 */
	private float mRadius = 0.5f;
    private int mImagePadding = 0;
	private Drawable mCustomBackground;

    /**
     * Shared by every instance and by both builders; each use resets them before drawing.
     */
    private final static RectF mRectF = new RectF();
    private final  static Rect mRect = new Rect();
    private final static Paint mPaint = new Paint();

	public RoundedImageView(Context context) {
		super(context);
        initView();
	}
	
	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initView();
	}

    private void initView() {
        // Runs in every constructor, but changes the one shared Paint.
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }
	
    
	/**
	 * When neither side equals squareSize, the image is scaled so its shorter side is squareSize,
	 * and the middle square is cut out. Example: 300 by 600 with squareSize 150 becomes 150 by
	 * 300, and rows 75 to 225 are kept.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap, int squareSize, float percent) {
		Bitmap output;
		
	    if (bitmap.getWidth() != squareSize && bitmap.getHeight() != squareSize) {
	    	if (bitmap.getHeight() >= bitmap.getWidth()) {
	    		bitmap = Bitmap.createScaledBitmap(bitmap, squareSize, bitmap.getHeight() * squareSize / bitmap.getWidth(), true);
	    		output = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - bitmap.getWidth()/2, bitmap.getWidth(), bitmap.getWidth());
	    	} else {
	    		bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * squareSize / bitmap.getHeight() ,squareSize, true);
	    		output = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - bitmap.getHeight()/2, 0, bitmap.getHeight(), bitmap.getHeight());
	    	}
	    } 
	    else
	    	output = bitmap;

	    Bitmap target = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(target);

        mRectF.set(0, 0, squareSize, squareSize);
        mRect.set(0, 0, output.getWidth(), output.getHeight());

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(mRectF, percent * (squareSize / 2), percent * (squareSize / 2), mPaint);
        // SRC_IN keeps bitmap pixels only where the rounded rectangle was painted; the mode is
        // reset afterwards because the Paint is shared.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(output, mRect, mRectF, mPaint);
        mPaint.setXfermode(null);

        return target;
	}

    private final Rect rectSrc = new Rect();
    private final Rect rectDst = new Rect();

    public Bitmap getScaledBitmap(Bitmap bitmap, int squareSize, float percent) {
        // Half the gap between the square's diagonal and its side: squareSize 200 gives (282.8 -
        // 200) / 2, truncated to 41.
        final int shrinkedSize = (int)((Math.sqrt(2) * squareSize - squareSize) / 2);
        Bitmap output;

        if (bitmap.getWidth() != squareSize && bitmap.getHeight() != squareSize) {
            // Example: a 400 by 400 image at squareSize 200 becomes 159 by 159.
            bitmap = bitmap.getHeight() >= bitmap.getWidth() ?
                    Bitmap.createScaledBitmap(bitmap, squareSize - shrinkedSize, bitmap.getHeight() * squareSize / bitmap.getWidth() - shrinkedSize, true) :
                    Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * squareSize / bitmap.getHeight() - shrinkedSize ,squareSize - shrinkedSize, true);
        }

        output = bitmap;

        final Bitmap target = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(target);

        mRectF.set(0, 0, squareSize, squareSize);
        mRect.set(0, 0, squareSize, squareSize);
        rectSrc.set(0, 0, output.getWidth(), output.getHeight());
        // The image keeps its own size and is centred; with 159 in 200, each margin is 41 / 2,
        // truncated to 20.
        rectDst.set((squareSize - output.getWidth()) / 2, (squareSize - output.getHeight()) / 2, (squareSize - output.getWidth()) / 2 + output.getWidth(), (squareSize - output.getHeight()) / 2 + output.getHeight());

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(mRectF, percent * (squareSize / 2), percent * (squareSize / 2), mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // When set, the background fills the whole square beneath the image.
        if(mCustomBackground != null) {
            mCustomBackground.setBounds(mRect);
            mCustomBackground.draw(canvas);
        }
        canvas.drawBitmap(output, rectSrc, rectDst, null);
        mPaint.setXfermode(null);

        return target;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {	
		// If no bitmap is cached yet, it is built from the image drawable
		if(mBitmap == null) {
			final Drawable drawable = getDrawable();

	        // A zero radius, a view not yet laid out, or no drawable falls back to normal drawing;
	        // nothing is cached, so these checks repeat on every draw.
	        if (mRadius == 0 || getWidth() == 0 || getHeight() == 0 || drawable == null) {
	        	super.onDraw(canvas);
                return;
            }
	        
	        // For a TransitionDrawable, the second layer (the one faded to) supplies the bitmap;
	        // any other drawable type leaves mBitmap null and falls back.
	        if (drawable instanceof TransitionDrawable) {
	            final Drawable layer = ((TransitionDrawable)drawable).getDrawable(1);
	            if (layer instanceof BitmapDrawable)
	                mBitmap = ((BitmapDrawable)layer).getBitmap();
	        } else if (drawable instanceof BitmapDrawable)
	        	try {
	        		mBitmap = ((BitmapDrawable)drawable).getBitmap();
	        	} catch(ClassCastException e) {}
	        
	        if(mBitmap == null) {
	        	super.onDraw(canvas);
                return;
            }
	        
	        // Draws from a mutable ARGB_8888 copy rather than the drawable's own bitmap; copy can
	        // return null, which is handled below.
	        mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
	        int w = getWidth();
	        
	        if(mBitmap == null) {
	    		super.onDraw(canvas);
                return;
	        }

            // The side is the width minus padding on both sides: width 300 with padding 10 gives
            // 280, drawn at 10, 10 in a 300 by 300 view.
            mBitmap = mCustomBackground != null ?
                    getScaledBitmap(mBitmap, w - mImagePadding * 2, mRadius) : getCroppedBitmap(mBitmap, w - mImagePadding * 2, mRadius);
		}
		
        // Center and draw the image
        canvas.drawBitmap(
        		mBitmap,
        		(getMeasuredWidth() / 2) - (mBitmap.getWidth() / 2),
        		(getMeasuredHeight() / 2) - (mBitmap.getHeight() / 2),
        		null
            );
    }
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// Clears the cache. setImageRadius, setImagePadding and setCustomBackground do not clear
		// it, so they take effect only after the next image change.
		mBitmap = null;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mBitmap = null;
	}
	
	public void setImageRadius(float r) {
		// Clamped to 0..1: -0.2 becomes 0, and 1.5 becomes 1.
		mRadius = r < 0 ? 0 : (r > 1 ? 1 : r);
	}

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // A normal background drops any custom background, so the next rebuild uses the cropped
        // path.
        mCustomBackground = null;
    }

    public void setImagePadding(int imagePadding) {
        mImagePadding = imagePadding;
    }

    public void setCustomBackground(Drawable mCustomBackground) {
        this.mCustomBackground = mCustomBackground;
    }
}
