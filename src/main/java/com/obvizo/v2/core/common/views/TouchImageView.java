package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the photo detail screens: the image is fitted in the view at zoom 1, pinching or
 * double tapping zooms it (up to {@link #MAX_ZOOM}) and a zoomed image can be dragged, never
 * further than its edges. A single tap and a long press are reported to the
 * {@link ImageTouchListener}.
 * <p>
 * A listener set with {@link #setOnTouchListener(OnTouchListener)} gets every touch event after
 * the view has handled it, so callers can add their own gestures (drag to dismiss at zoom 1)
 * without disabling the zoom.
 */
public class TouchImageView extends AppCompatImageView {

	public interface ImageTouchListener {
		void setOnClick();

		void setOnLongPress();
	}

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;
	/** Zoom reached by a double tap on an image at zoom 1. */
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	private float mCurrentZoom = MIN_ZOOM;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	private ImageTouchListener mListener;
	private OnTouchListener mUserTouchListener;

	private float mLastTouchX;
	private float mLastTouchY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		setClickable(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void setListener(ImageTouchListener listener) {
		mListener = listener;
	}

	/**
	 * @return the zoom of the image, 1 when it is fitted in the view
	 */
	public float getCurrentZoom() {
		return mCurrentZoom;
	}

	/**
	 * Puts the image back at zoom 1, fitted and centred in the view.
	 */
	public void refresh() {
		fitImageToView();
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// Kept aside and called from onTouchEvent: a view listener runs first and, when it
		// consumes the event, would stop the zoom and tap gestures.
		mUserTouchListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImageToView();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImageToView();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImageToView();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		fitImageToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImageToView();
	}

	/**
	 * Scales the drawable so that it fits the view (like FIT_CENTER) and centres it.
	 */
	private void fitImageToView() {
		mCurrentZoom = MIN_ZOOM;
		if (mMatrix == null) {
			// Called by the super constructor before the fields are set.
			return;
		}
		final Drawable drawable = getDrawable();
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| viewWidth == 0 || viewHeight == 0) {
			mMatrix.reset();
			setImageMatrix(mMatrix);
			return;
		}

		final float drawableWidth = drawable.getIntrinsicWidth();
		final float drawableHeight = drawable.getIntrinsicHeight();
		final float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);

		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
		setImageMatrix(mMatrix);
	}

	/**
	 * Multiplies the zoom by factor around the focus point, within [MIN_ZOOM, MAX_ZOOM].
	 */
	private void scaleImage(float factor, float focusX, float focusY) {
		float newZoom = mCurrentZoom * factor;
		if (newZoom > MAX_ZOOM) {
			newZoom = MAX_ZOOM;
		} else if (newZoom < MIN_ZOOM) {
			newZoom = MIN_ZOOM;
		}
		final float appliedFactor = newZoom / mCurrentZoom;
		mCurrentZoom = newZoom;

		if (mCurrentZoom == MIN_ZOOM) {
			// Back at zoom 1 the image is fitted again, so no rounding drift is left.
			fitImageToView();
			return;
		}
		mMatrix.postScale(appliedFactor, appliedFactor, focusX, focusY);
		fixTranslation();
		setImageMatrix(mMatrix);
	}

	/**
	 * Keeps the image within the view: a side smaller than the view is centred, a larger one may
	 * not leave a gap at its edges.
	 */
	private void fixTranslation() {
		final Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		mMatrix.getValues(mMatrixValues);
		final float transX = mMatrixValues[Matrix.MTRANS_X];
		final float transY = mMatrixValues[Matrix.MTRANS_Y];
		final float contentWidth = drawable.getIntrinsicWidth() * mMatrixValues[Matrix.MSCALE_X];
		final float contentHeight = drawable.getIntrinsicHeight() * mMatrixValues[Matrix.MSCALE_Y];

		final float fixX = getFixTranslation(transX, getWidth(), contentWidth);
		final float fixY = getFixTranslation(transY, getHeight(), contentHeight);
		if (fixX != 0 || fixY != 0) {
			mMatrix.postTranslate(fixX, fixY);
		}
	}

	private static float getFixTranslation(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		final float minTrans = viewSize - contentSize;
		if (trans < minTrans) {
			return minTrans - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		return 0;
	}

	/**
	 * A zoomed image that can still move that way keeps the horizontal drag, so a pager does not
	 * turn the page while the user pans.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		final Drawable drawable = getDrawable();
		if (drawable == null || mCurrentZoom <= MIN_ZOOM) {
			return false;
		}
		mMatrix.getValues(mMatrixValues);
		final float transX = mMatrixValues[Matrix.MTRANS_X];
		final float contentWidth = drawable.getIntrinsicWidth() * mMatrixValues[Matrix.MSCALE_X];
		if (contentWidth <= getWidth()) {
			return false;
		}
		if (direction < 0) {
			// Content hidden on the left.
			return transX < -1f;
		}
		// Content hidden on the right.
		return transX + contentWidth > getWidth() + 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastTouchX = event.getX();
				mLastTouchY = event.getY();
				if (mCurrentZoom > MIN_ZOOM) {
					requestParentDisallowIntercept(true);
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
				// The finger used for the drag may change: restart from the remaining one.
				final int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
				if (index < event.getPointerCount()) {
					mLastTouchX = event.getX(index);
					mLastTouchY = event.getY(index);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (!mScaleDetector.isInProgress() && mCurrentZoom > MIN_ZOOM) {
					final float dx = event.getX() - mLastTouchX;
					final float dy = event.getY() - mLastTouchY;
					mMatrix.postTranslate(dx, dy);
					fixTranslation();
					setImageMatrix(mMatrix);
					// Once an edge is reached the parent may take the gesture over (page change).
					requestParentDisallowIntercept(canScrollHorizontally(dx > 0 ? -1 : 1) || dx == 0);
				}
				mLastTouchX = event.getX();
				mLastTouchY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				requestParentDisallowIntercept(false);
				break;

			default:
				break;
		}

		if (mUserTouchListener != null) {
			mUserTouchListener.onTouch(this, event);
		}
		return true;
	}

	private void requestParentDisallowIntercept(boolean disallow) {
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			requestParentDisallowIntercept(true);
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mListener != null) {
				mListener.setOnClick();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mListener != null) {
				mListener.setOnLongPress();
			}
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A zoomed image goes back to zoom 1, an image at zoom 1 is zoomed on the tapped point.
			if (mCurrentZoom > MIN_ZOOM) {
				fitImageToView();
			} else {
				scaleImage(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
			}
			return true;
		}
	}
}
