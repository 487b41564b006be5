package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Round bullet showing a counter over a menu or navbar button (the number of items in the bag
 * for instance). It stays hidden while the counter is 0.
 */
public class BulletCounterView extends AppCompatTextView {

	/** Highest number written in full, larger counters show "+99". */
	private static final int MAX_DISPLAYED_COUNT = 99;

	private int mCounter = 0;

	public BulletCounterView(Context context) {
		super(context);
		init();
	}

	public BulletCounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BulletCounterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setIncludeFontPadding(false);
		setVisibility(GONE);
	}

	/**
	 * Styles the bullet.
	 *
	 * @param textSize        size of the counter, in pixels
	 * @param color           colour of the counter
	 * @param backgroundColor colour of the round background
	 */
	public void initUI(int textSize, int color, int backgroundColor) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		setTextColor(color);

		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(backgroundColor);
		setBackground(background);

		// A small horizontal padding keeps "+99" inside the oval.
		int padding = textSize / 4;
		setPadding(padding, 0, padding, 0);
		setMinWidth(textSize + 2 * padding);
		setMinHeight(textSize + 2 * padding);
	}

	/**
	 * Shows the counter, or hides the bullet when it is 0 or less.
	 */
	public void setCounter(int counter) {
		mCounter = Math.max(0, counter);
		if (mCounter == 0) {
			setText("");
			setVisibility(GONE);
		} else {
			setText(mCounter > MAX_DISPLAYED_COUNT ? "+" + MAX_DISPLAYED_COUNT : String.valueOf(mCounter));
			setVisibility(VISIBLE);
		}
	}

	public int getCounter() {
		return mCounter;
	}

}
