package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.R;

/**
 * A menu hidden behind the content of a screen: opening it slides the content aside (to the left
 * for a menu on the right) and reveals the menu under it.
 * <p>
 * The content ("above") is usually taken from an activity with {@link #attachToActivity}, the
 * menu ("behind") is given with {@link #setMenu(View)}. The menu opens with {@link #showMenu()}
 * or by dragging the content, from its edge or from anywhere depending on the touch mode, and
 * closes with {@link #showContent()}, a tap on the content or a drag back.
 * <p>
 * XML attributes (declare-styleable SlidingMenu): mode, viewAbove, viewBehind, behindOffset,
 * behindWidth, behindScrollScale, touchModeAbove, touchModeBehind, shadowDrawable, shadowWidth,
 * fadeEnabled, fadeDegree, selectorEnabled, selectorDrawable.
 */
public class SlidingMenu extends RelativeLayout {

	/** attachToActivity: the whole window slides, action bar included. */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: only the content view slides. */
	public static final int SLIDING_CONTENT = 1;

	/** The content can be dragged from its edge only. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** The content can be dragged from anywhere. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The content cannot be dragged. */
	public static final int TOUCHMODE_NONE = 2;

	/** The menu is on the left of the content. */
	public static final int LEFT = 0;
	/** The menu is on the right of the content. */
	public static final int RIGHT = 1;

	private static final int ANIMATION_DURATION = 250;
	/** Width of the edge that starts a drag in TOUCHMODE_MARGIN, in dp. */
	private static final int TOUCH_MARGIN_DP = 48;
	/** Fling speed that decides the direction of a released drag, in dp per second. */
	private static final int FLING_VELOCITY_DP = 400;

	private final FrameLayout mViewBehind;
	private final FrameLayout mViewAbove;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchModeBehind = TOUCHMODE_MARGIN;

	/** Width of the open menu, in pixels; -1 until set, the menu then takes the whole width. */
	private int mBehindWidth = -1;
	/** Width of the content left visible by the open menu, used while mBehindWidth is unset. */
	private int mBehindOffset = 0;
	/** How far the menu moves with the content: 0 it stays still, 1 it slides in with it. */
	private float mBehindScrollScale = 0.33f;

	private Drawable mShadowDrawable;
	private int mShadowWidth = 0;

	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private final Paint mFadePaint = new Paint();

	private boolean mSelectorEnabled = false;
	private Drawable mSelectorDrawable;

	/** 0 closed, 1 open. */
	private float mOpenFraction = 0f;
	private ValueAnimator mAnimator;

	// Drag state
	private final int mTouchSlop;
	private final int mTouchMargin;
	private final int mFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mIsBeingDragged = false;
	private boolean mIsDragCandidate = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchMargin = (int) (TOUCH_MARGIN_DP * density);
		mFlingVelocity = (int) (FLING_VELOCITY_DP * density);

		mViewBehind = new FrameLayout(context);
		// Hidden until the menu starts opening.
		mViewBehind.setVisibility(INVISIBLE);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewAbove = new FrameLayout(context);
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Children are drawn by this view, which adds the fade, the shadow and the selector.
		setWillNotDraw(false);
		mFadePaint.setColor(Color.BLACK);

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
			setMode(ta.getInt(R.styleable.SlidingMenu_mode, LEFT));

			int viewAbove = ta.getResourceId(R.styleable.SlidingMenu_viewAbove, -1);
			if (viewAbove != -1) {
				setContent(viewAbove);
			}
			int viewBehind = ta.getResourceId(R.styleable.SlidingMenu_viewBehind, -1);
			if (viewBehind != -1) {
				setMenu(viewBehind);
			}

			setTouchModeAbove(ta.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN));
			setTouchModeBehind(ta.getInt(R.styleable.SlidingMenu_touchModeBehind, TOUCHMODE_MARGIN));

			int offset = ta.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, -1);
			int width = ta.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
			if (offset != -1 && width != -1) {
				throw new IllegalStateException("Cannot set both behindOffset and behindWidth for a SlidingMenu");
			} else if (offset != -1) {
				setBehindOffset(offset);
			} else if (width != -1) {
				setBehindWidth(width);
			}

			setBehindScrollScale(ta.getFloat(R.styleable.SlidingMenu_behindScrollScale, 0.33f));

			int shadowRes = ta.getResourceId(R.styleable.SlidingMenu_shadowDrawable, -1);
			if (shadowRes != -1) {
				setShadowDrawable(shadowRes);
			}
			setShadowWidth(ta.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0));

			setFadeEnabled(ta.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true));
			setFadeDegree(ta.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f));

			setSelectorEnabled(ta.getBoolean(R.styleable.SlidingMenu_selectorEnabled, false));
			int selectorRes = ta.getResourceId(R.styleable.SlidingMenu_selectorDrawable, -1);
			if (selectorRes != -1) {
				setSelectorDrawable(selectorRes);
			}
			ta.recycle();
		}
	}

	// ---------------------------------------------------
	// ATTACHMENT AND CONTENT
	// ---------------------------------------------------

	/**
	 * Moves the activity's views into this menu's content and puts the menu in their place.
	 *
	 * @param slideStyle {@link #SLIDING_CONTENT} to slide the content view only,
	 *                   {@link #SLIDING_WINDOW} to slide the whole window
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_WINDOW && slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("slideStyle must be either SLIDING_WINDOW or SLIDING_CONTENT");
		}
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}

		// The window background goes under the content, so the content stays opaque while it
		// slides over the menu.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup host;
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}

		mViewAbove.removeAllViews();
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			host.removeViewAt(0);
			mViewAbove.addView(child);
		}
		if (background != 0) {
			mViewAbove.setBackgroundResource(background);
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(int layoutRes) {
		setContent(LayoutInflater.from(getContext()).inflate(layoutRes, mViewAbove, false));
	}

	public void setContent(View view) {
		mViewAbove.removeAllViews();
		detachFromParent(view);
		mViewAbove.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		showContent(false);
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, mViewBehind, false));
	}

	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		detachFromParent(view);
		mViewBehind.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		applyBehindLayout();
	}

	/**
	 * Lets what is under the content show through it (no window background under the content).
	 */
	public void setTransparentBackground() {
		mViewAbove.setBackgroundColor(Color.TRANSPARENT);
	}

	private static void detachFromParent(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	// ---------------------------------------------------
	// SETTINGS
	// ---------------------------------------------------

	/**
	 * @param mode {@link #LEFT} or {@link #RIGHT}, the side of the menu
	 */
	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalArgumentException("mode must be LEFT or RIGHT");
		}
		mMode = mode;
		applyBehindLayout();
		updatePositions();
	}

	public void setTouchModeAbove(int touchMode) {
		checkTouchMode(touchMode);
		mTouchModeAbove = touchMode;
	}

	public void setTouchModeBehind(int touchMode) {
		checkTouchMode(touchMode);
		mTouchModeBehind = touchMode;
	}

	private static void checkTouchMode(int touchMode) {
		if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("touchMode must be TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE");
		}
	}

	public void setBehindWidthRes(int resId) {
		setBehindWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		applyBehindLayout();
		updatePositions();
	}

	/**
	 * The open menu leaves this width of content visible.
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		mBehindWidth = -1;
		applyBehindLayout();
		updatePositions();
	}

	public void setBehindScrollScale(float scale) {
		if (scale < 0 || scale > 1) {
			throw new IllegalArgumentException("ScrollScale must be between 0 and 1");
		}
		mBehindScrollScale = scale;
		updatePositions();
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(ContextCompat.getDrawable(getContext(), resId));
	}

	public void setShadowDrawable(Drawable drawable) {
		mShadowDrawable = drawable;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	/**
	 * @param degree darkness of the closed menu, from 0 (none) to 1 (black)
	 */
	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The fade degree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
		invalidate();
	}

	public void setSelectorEnabled(boolean enabled) {
		mSelectorEnabled = enabled;
		invalidate();
	}

	public void setSelectorDrawable(int resId) {
		mSelectorDrawable = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	// ---------------------------------------------------
	// OPENING AND CLOSING
	// ---------------------------------------------------

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		moveTo(1f, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		moveTo(0f, animate);
	}

	public boolean isMenuShowing() {
		return mOpenFraction > 0f;
	}

	private void moveTo(float target, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!animate || getWidth() == 0) {
			setOpenFraction(target);
			return;
		}
		final long duration = (long) (ANIMATION_DURATION * Math.abs(target - mOpenFraction));
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
		mAnimator.setDuration(Math.max(duration, 1));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
			}
		});
		mAnimator.start();
	}

	private void setOpenFraction(float fraction) {
		mOpenFraction = Math.max(0f, Math.min(1f, fraction));
		// A closed menu is not laid out over the content's accessibility or focus.
		mViewBehind.setVisibility(mOpenFraction > 0f ? VISIBLE : INVISIBLE);
		updatePositions();
	}

	// ---------------------------------------------------
	// LAYOUT
	// ---------------------------------------------------

	private int getMenuWidth() {
		int width = getWidth();
		if (mBehindWidth >= 0) {
			return width == 0 ? mBehindWidth : Math.min(mBehindWidth, width);
		}
		return Math.max(0, width - mBehindOffset);
	}

	/**
	 * The menu sits along the side of its mode, as wide as the open menu.
	 */
	private void applyBehindLayout() {
		LayoutParams params = (LayoutParams) mViewBehind.getLayoutParams();
		if (params == null) {
			return;
		}
		params.width = mBehindWidth >= 0 ? mBehindWidth : LayoutParams.MATCH_PARENT;
		params.addRule(ALIGN_PARENT_LEFT, mMode == LEFT ? TRUE : 0);
		params.addRule(ALIGN_PARENT_RIGHT, mMode == RIGHT ? TRUE : 0);
		if (mBehindWidth < 0) {
			if (mMode == LEFT) {
				params.rightMargin = mBehindOffset;
				params.leftMargin = 0;
			} else {
				params.leftMargin = mBehindOffset;
				params.rightMargin = 0;
			}
		} else {
			params.leftMargin = 0;
			params.rightMargin = 0;
		}
		mViewBehind.setLayoutParams(params);
	}

	/**
	 * The content moves by the open part of the menu; the menu lags behind by the scroll scale.
	 */
	private void updatePositions() {
		final int menuWidth = getMenuWidth();
		final float direction = mMode == LEFT ? 1f : -1f;
		mViewAbove.setTranslationX(direction * menuWidth * mOpenFraction);
		mViewBehind.setTranslationX(-direction * menuWidth * mBehindScrollScale * (1f - mOpenFraction));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updatePositions();
	}

	// ---------------------------------------------------
	// DRAWING
	// ---------------------------------------------------

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		final boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mViewBehind && mFadeEnabled && mOpenFraction < 1f && mViewBehind.getVisibility() == VISIBLE) {
			// The closed part of the menu is darkened, less and less as it opens.
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1f - mOpenFraction)));
			canvas.drawRect(mViewBehind.getLeft() + mViewBehind.getTranslationX(), mViewBehind.getTop(),
					mViewBehind.getRight() + mViewBehind.getTranslationX(), mViewBehind.getBottom(), mFadePaint);
		}
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOpenFraction <= 0f) {
			return;
		}
		final int aboveLeft = (int) (mViewAbove.getLeft() + mViewAbove.getTranslationX());
		final int aboveRight = (int) (mViewAbove.getRight() + mViewAbove.getTranslationX());
		final int edge = mMode == LEFT ? aboveLeft : aboveRight;

		// Shadow of the content over the menu, along the edge facing the menu.
		if (mShadowDrawable != null && mShadowWidth > 0) {
			if (mMode == LEFT) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			} else {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}

		// Selector marking the open menu, on the content edge, centred vertically.
		if (mSelectorEnabled && mSelectorDrawable != null) {
			final int width = mSelectorDrawable.getIntrinsicWidth();
			final int height = mSelectorDrawable.getIntrinsicHeight();
			final int top = (getHeight() - height) / 2;
			if (mMode == LEFT) {
				mSelectorDrawable.setBounds(edge, top, edge + width, top + height);
			} else {
				mSelectorDrawable.setBounds(edge - width, top, edge, top + height);
			}
			mSelectorDrawable.draw(canvas);
		}
	}

	// ---------------------------------------------------
	// TOUCH
	// ---------------------------------------------------

	/**
	 * Whether a gesture starting at x may drag the content.
	 */
	private boolean canStartDrag(float x) {
		final float aboveLeft = mViewAbove.getLeft() + mViewAbove.getTranslationX();
		final float aboveRight = mViewAbove.getRight() + mViewAbove.getTranslationX();
		final boolean onContent = x >= aboveLeft && x <= aboveRight;

		if (isMenuShowing()) {
			// The visible part of the content always closes the menu; the menu itself only in
			// full screen mode, its margin being where its own views are used.
			return onContent || mTouchModeBehind == TOUCHMODE_FULLSCREEN;
		}
		switch (mTouchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				return mMode == LEFT ? x <= aboveLeft + mTouchMargin : x >= aboveRight - mTouchMargin;
			default:
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mIsBeingDragged = false;
				mIsDragCandidate = canStartDrag(ev.getX());
				break;

			case MotionEvent.ACTION_MOVE:
				if (mIsDragCandidate && !mIsBeingDragged) {
					final float dx = ev.getX() - mDownX;
					final float dy = ev.getY() - mDownY;
					if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && isDragTowardsMenuMove(dx)) {
						mIsBeingDragged = true;
						mLastX = ev.getX();
						if (mAnimator != null) {
							mAnimator.cancel();
							mAnimator = null;
						}
						if (getParent() != null) {
							getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A tap on the visible content closes the open menu.
				if (isMenuShowing() && !mIsBeingDragged && isOnContent(ev.getX())
						&& Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
					showContent();
					return true;
				}
				break;

			default:
				break;
		}
		// While the menu is open the content is not usable: its touches are taken here.
		return mIsBeingDragged || (isMenuShowing() && isOnContent(ev.getX()) && ev.getActionMasked() != MotionEvent.ACTION_DOWN);
	}

	/**
	 * Opening moves the content away from the menu side, closing moves it back.
	 */
	private boolean isDragTowardsMenuMove(float dx) {
		final boolean opening = mMode == LEFT ? dx > 0 : dx < 0;
		return isMenuShowing() || opening;
	}

	private boolean isOnContent(float x) {
		return x >= mViewAbove.getLeft() + mViewAbove.getTranslationX() && x <= mViewAbove.getRight() + mViewAbove.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mDownY = event.getY();
				mIsDragCandidate = canStartDrag(event.getX());
				return mIsDragCandidate || isMenuShowing();

			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged && mIsDragCandidate && Math.abs(event.getX() - mDownX) > mTouchSlop) {
					mIsBeingDragged = true;
					mLastX = event.getX();
					if (mAnimator != null) {
						mAnimator.cancel();
						mAnimator = null;
					}
				}
				if (mIsBeingDragged) {
					final int menuWidth = getMenuWidth();
					if (menuWidth > 0) {
						final float dx = event.getX() - mLastX;
						final float direction = mMode == LEFT ? 1f : -1f;
						setOpenFraction(mOpenFraction + direction * dx / menuWidth);
					}
					mLastX = event.getX();
				}
				return true;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mVelocityTracker.computeCurrentVelocity(1000);
					final float velocity = mVelocityTracker.getXVelocity() * (mMode == LEFT ? 1f : -1f);
					// A fling decides the direction, otherwise the nearest end.
					if (velocity > mFlingVelocity) {
						showMenu();
					} else if (velocity < -mFlingVelocity) {
						showContent();
					} else if (mOpenFraction >= 0.5f) {
						showMenu();
					} else {
						showContent();
					}
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP && isMenuShowing() && isOnContent(event.getX())) {
					showContent();
				}
				mIsBeingDragged = false;
				mIsDragCandidate = false;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				return true;

			default:
				return true;
		}
	}
}
