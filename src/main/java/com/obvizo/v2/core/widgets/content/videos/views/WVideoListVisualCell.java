/*
 * Lays out one visual video list cell: an image with a title, subtitle and duration. The image is
 * sized for standard or under-navbar placement through the base setupUnderNavbar helper. initUI
 * applies the image shape rules, the default thumbnail colour, the title styling and the fonts.
 * While the cell is attached, every pre-draw pass gives the subtitle whatever remains of a
 * three-line budget after the title; no change flag limits how often this runs.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WVideoListVisualCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener {

	private static final int ID = R.layout.widget_video_list_visual_cell;
	public ItemTitleView mItemTitleView;
	public GBTextView mSubtitle;
    public GBTextView mDuration;
	public GBImageView mImage;

	public WVideoListVisualCell(Context context) {
		super(context);
		// The constructor only inflates; the view fields stay null until findViews runs.
		LayoutInflater.from(context).inflate(ID, mContent, true);			
	}

	public WVideoListVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);	
	}

	public WVideoListVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(ID, mContent, true);	
	}

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView)findViewById(R.id.cell_title);
		mSubtitle = (GBTextView)findViewById(R.id.cell_subtitle);
        mDuration = (GBTextView)findViewById(R.id.cell_duration);
		mImage = (GBImageView)findViewById(R.id.cell_image);
	}

	@Override
	public void initStandardMode() {
        // Both modes use the same size dimension and differ only in the flag passed to
        // setupUnderNavbar.
        int widgetImageSize = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size);
        setupUnderNavbar(mImage, widgetImageSize, false);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters){
		super.initUI(parameters);

        // The shape is chosen by rules for content placed at the bottom of the image, and the
        // default thumbnail colour fills the image background.
        mImage.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        mImage.setBackgroundColor(parameters.mDefaultThumbColor);

        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// The size is in scaled pixels, which is the default unit for setTextSize without a unit.
		mItemTitleView.getTitleView().setTextSize(25);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

		// This only makes the image visible; with mShowThumb false the image keeps the visibility
		// set in the layout.
		if (parameters.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
        }
	}

	// Registered while attached so the line count is known before the first draw.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void initUnderNavbarMode() {
        int widgetImageSize = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size);
        setupUnderNavbar(mImage, widgetImageSize, true);
	}

	@Override
	public boolean onPreDraw() {
		// Give the subtitle the lines left over by the title
		if(mItemTitleView != null && mSubtitle != null){
			int nbLinesTitle = mItemTitleView.getTitleView().getLineCount();
			// Example: a one-line title leaves 3 - 1 = 2 subtitle lines, and a three-line title
			// leaves 0. Any title reporting more than three lines is clamped to 0.
			int nbLinesText = 3 - nbLinesTitle;
			if(nbLinesText < 0){
				nbLinesText = 0;
			}
			// This runs on every pre-draw, so the comparison keeps the subtitle from being
			// invalidated each frame once the value is stable.
			if(nbLinesText != mSubtitle.getMaxLines()){
				mSubtitle.setMaxLines(nbLinesText);
				mSubtitle.invalidate();
			}
		}
		// Returning true lets the draw proceed.
		return true;
	}
}
