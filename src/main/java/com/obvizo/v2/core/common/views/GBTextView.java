package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvizo.gbuikit.utils.GBUIDimension;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Custom {@link android.widget.TextView} supporting
 *
 * </br>
 * 	- Gradient color for the text</br>
 * 	- Font color</br>
 * 	- Size</br>
 * 	- Family</br>
 *
 * @see #setGBSettingsFont(GBSettingsFont)
 */
public class GBTextView extends AppCompatTextView {

	// ---------------------------------------------------
	// MEMBERS
	// ---------------------------------------------------

	/** The gradient to apply to the text of the current {@link GBTextView} */
	private GBSettingsGradient mGBSettingsGradient;

	/** The font to use for the current {@link GBTextView} */
	private GBSettingsFont mGBSettingsFont;

	/* The width of the text displayed */
	private int mTextWidth;

	/* The height of the text displayed */
	private int mTextHeight;

	/* Use to get the gravity */
	private int mGravity;

	private boolean isWidthToFit = false;

	// ---------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------

	public GBTextView(final Context context) {
		super(context);
	}

	public GBTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public GBTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	// ---------------------------------------------------
	// METHODS
	// ---------------------------------------------------

	/**
	 * Calculate the accurate width and height of the text displayed by the current {@link GBTextView}
	 * @return the bounding rectangle of the text, relative to a (0,0) origin
	 */
	private Rect calculateTextSize() {
		final Rect text_bounds = new Rect();
		getPaint().getTextBounds(getText().toString(), 0, getText().length(), text_bounds);
		return text_bounds;
	}

	/**
	 * Calculate the max line width for a layout.
	 * Using textView.getWidth uses the total available width and not the width of the text
	 * @param textLayout
	 * @return the widest together line width
	 */
	private float getMaxLineWidth(Layout textLayout) {
		float max_width = 0.0f;
		int lines = textLayout.getLineCount();
		for (int i = 0; i < lines; i++) {
			if (textLayout.getLineWidth(i) > max_width) {
				max_width = textLayout.getLineWidth(i);
			}
		}
		return max_width;
	}

	/**
	 * Get horizontal align margin of the text in the current TextView.
	 *
	 * @param alignmentStart is align start of text.
	 * @return x margin (padding) of the text
	 */
	private int getTextPaddingX(boolean alignmentStart) {
		if (getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL || getTextAlignment() == TEXT_ALIGNMENT_CENTER) {
				return getMeasuredWidth() / 2 - mTextWidth / 2;
			} else if ((Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
					|| getTextAlignment() == TEXT_ALIGNMENT_VIEW_END || getTextAlignment() == TEXT_ALIGNMENT_TEXT_END) {
				if (!alignmentStart) {
					return 0;
				}
				return getMeasuredWidth() - mTextWidth;
			} else if (alignmentStart) {
				return 0;
			} else {
				return getMeasuredWidth() - mTextWidth;
			}
		}

		return 0;
	}

	/**
	 * Get the natural dimension of the current {@link GBTextView}.
	 *
	 * @return a {@link GBUIDimension} instance
	 */
	public GBUIDimension getTextViewDimension() {
		// Measure the natural dimension of the TextView
		measure(MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Return the width and height of the measured view
		return new GBUIDimension(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mGBSettingsGradient != null) {
			final Rect bounds = calculateTextSize();

			mTextWidth = bounds.width();
			mTextHeight = bounds.height();
			// Apply the gradient
			getPaint().setShader(mGBSettingsGradient.getLinearGradientForCoordinates(getTextPaddingX(true), 0, w - getTextPaddingX(false), h));
		}
	}

	/**
	 * Set the @{@link GBSettingsFont} information for the current {@link GBTextView}
	 *
	 * @param settings a @{@link GBSettingsFont} instance
	 */
	public void setGBSettingsFont(final GBSettingsFont settings) {
		if (settings != null) {
			mGBSettingsFont = settings;
			// font color
			if (mGBSettingsFont.getSelectedColor() != Color.TRANSPARENT) {
				// Set the color state list
				int[][] states = new int[][] {
						new int[] { android.R.attr.state_checked }, // checked
						new int[] { android.R.attr.state_selected }, // selected
						new int[] { android.R.attr.state_enabled }, // enabled
						new int[] { -android.R.attr.state_enabled }, // disabled
						new int[] { -android.R.attr.state_checked } // unchecked
				};

				int[] colors = new int[] { mGBSettingsFont.getSelectedColor(), mGBSettingsFont.getSelectedColor(), mGBSettingsFont.getColor(), mGBSettingsFont.getColor(), mGBSettingsFont.getColor() };
				setTextColor(new ColorStateList(states, colors));
			} else {
				// Set the normal color
				setTextColor(mGBSettingsFont.getColor());
			}

			// font size
			if (mGBSettingsFont.getSize() > 0)
				setTextSize(mGBSettingsFont.getSize());
			// font family
			if (Utils.isStringValid(mGBSettingsFont.getUrlFont()))
				setTypeface(DataManager.instance().getTypeface(mGBSettingsFont.getUrlFont()));
		}
	}

	/**
	 * Set the {@link GBSettingsGradient} scheme.
	 *
	 * @param settings a {@link GBSettingsGradient} instance.
	 */
	public void setGBSettingsGradient(final GBSettingsGradient settings) {
		mGBSettingsGradient = settings;
		if (mGBSettingsGradient != null && mGBSettingsFont != null) {
			boolean reset = false;
			if (mGBSettingsFont.getColor() == Color.TRANSPARENT || mGBSettingsFont.getSelectedColor() == Color.TRANSPARENT) {
				reset = true;
			}
			if (mGBSettingsFont.getColor() == Color.TRANSPARENT) {
				mGBSettingsFont.setColor(Color.BLACK);
			}
			if (mGBSettingsFont.getSelectedColor() == Color.TRANSPARENT) {
				mGBSettingsFont.setSelectedColor(Color.BLACK);
			}

			if (reset)
				setGBSettingsFont(mGBSettingsFont);
		}

	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		mGravity = gravity;
	}

	public void setNormalColor() {
		setTextColor(mGBSettingsFont.getColor());
	}

	public void setSelectedColor() {
		setTextColor(mGBSettingsFont.getSelectedColor());
	}

	/**
	 * Set the TextView text and set the TextView max lines with the available lines in the view.
	 *
	 * @param text to set in the TextView.
	 */
	public void setTextWithMaxAvailableLines(final CharSequence text) {
		setText(text);
		if (text != null && Utils.isStringValid(text.toString())) {
			setMaxLinesAvailable();
		}
	}

	/**
	 * Set the TextView text and set the TextView max lines with the available lines in the view.
	 *
	 * @param text to set in the TextView.
	 */
	public void setTextWithMaxAvailableLines(final String text) {
		setText(text);
		if (Utils.isStringValid(text)) {
			setMaxLinesAvailable();
		}
	}

	private void setMaxLinesAvailable() {
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (getMeasuredHeight() > 0 && getLayout() != null) {
					if (getLineHeight() * getLayout().getLineCount() > getMeasuredHeight()) {
						int max_lines = getMeasuredHeight() / getLineHeight();
						if (max_lines == 0)
							max_lines = 1;
						if (getMaxLines() > max_lines)
							setMaxLines(max_lines);
					}
					getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
				return true;
			}
		});

	}

	public void setWidthToFit(boolean isWidthToFit) {
		this.isWidthToFit = isWidthToFit;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.isWidthToFit) {
			final Layout layout = getLayout();
			if (layout != null) {
				setMeasuredDimension((int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight(), // The compound
																																		// padding left/our compound
																																		// padding right added to
																																		// widest text line.
						getMeasuredHeight());
			}
		}
	}

	/**
	 * will use the selected color property of the
	 * {@link GBSettingsFont}
	 * 
	 * @param use
	 *            {@code true} will use the selected color property and
	 *            {@code false} will use the color property
	 */
	public void useSelectedColor(boolean use) {
		if (mGBSettingsFont != null)
		{
			setTextColor(use && mGBSettingsFont.getSelectedColor() != Color.TRANSPARENT ? mGBSettingsFont.getSelectedColor() : mGBSettingsFont.getColor());
		}
	}

}
