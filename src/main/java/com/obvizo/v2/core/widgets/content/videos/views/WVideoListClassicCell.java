/*
 * Lays out one classic video list row: an optional thumbnail, a title, a subtitle and a duration
 * label, styled once per widget in initUI. The constructors inflate the layout and look up the
 * title, subtitle and image. The duration label is looked up only in initUI, because its view id
 * depends on whether the thumbnail is shown. While the cell is attached it listens for pre-draw
 * passes. After notifyDataSetChanged, the next pass resizes the subtitle to use the part of a
 * four-line budget the title leaves free.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WVideoListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell {

	private static final int ID = R.layout.widget_video_list_classic_cell;

    public GBImageView mImage;
	public ItemTitleView mItemTitleView;
	public GBTextView mSubtitle;
    public TextView mDuration;
	
	/**
	 * Set by notifyDataSetChanged and cleared in onPreDraw, so the line split is recomputed once
	 * per data change rather than on every frame.
	 */
	private boolean isDataChanged = false;	
	
	public WVideoListClassicCell(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(ID, mContent, true);
		// Lookups run after inflation because the child views exist only once the layout is in
		// mContent.
		findViews();
	}
	
	public WVideoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(ID, mContent, true);
		findViews();
	}
	
	public WVideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(ID, mContent, true);
		findViews();
	}

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView)findViewById(R.id.cell_title);
		mSubtitle = (GBTextView)findViewById(R.id.cell_subtitle);
		mImage = (GBImageView)findViewById(R.id.cell_image);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters){
		super.initUI(parameters);

        int widgetPadding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        mContent.setPadding(widgetPadding, widgetPadding, widgetPadding, widgetPadding);

		mItemTitleView.initWidgetUI(parameters.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// setTextSize with no unit uses scaled pixels, so 20 follows the user's font scale.
		mItemTitleView.getTitleView().setTextSize(20);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);

		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        mImage.setGBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShape(parameters.mWidgetId));

        // The duration label sits in a different place depending on whether a thumbnail is shown
        int durationId = R.id.cell_duration_no_thumb;
        ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
		if (parameters.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
            Resources resources = getResources();
            switch (parameters.mThumbFormat) {
                // The 4:3 and square formats share the square size. Any other format leaves the
                // inflated size unchanged but still picks the bottom duration label.
                case RATIO_43:
                case SQUARE:
                    layoutParams.width = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    break;
                case WIDE:
                    layoutParams.width = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);
                    break;
            }
            mImage.setLayoutParams(layoutParams);
            durationId = R.id.cell_duration_bottom;
        }

        // mDuration is null until initUI runs. Each call looks it up again, so a changed thumbnail
        // setting switches it to the other label.
        mDuration = (TextView)findViewById(durationId);
	}

	// Registered while attached so onPreDraw can read the laid-out title line count before
	// drawing.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removal mirrors the registration in onAttachedToWindow, so a detached cell gets no
		// further pre-draw callbacks.
		getViewTreeObserver().removeOnPreDrawListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void notifyDataSetChanged() {
		// This only marks the data as changed; the line split waits for the next pre-draw, when
		// the new title has been laid out.
		isDataChanged = true;
	}

	@Override
	public boolean onPreDraw() {
		// Give the subtitle the lines left over by the title (at least one)
		if(isDataChanged){
			if(mItemTitleView != null && mSubtitle != null){
				int nbLinesTitle = mItemTitleView.getTitleView().getLineCount();
				// Example: a two-line title leaves 4 - 2 = 2 subtitle lines, and a three-line
				// title leaves 1. Before the title has a layout, getLineCount returns 0, so the
				// subtitle gets all four lines.
				int nbLinesText = 4 - nbLinesTitle;
				// The clamp keeps at least one subtitle line if the title reports four or more
				// lines.
				if(nbLinesText <= 0){
					nbLinesText = 1;
				}
				// Setting the value only when it differs avoids a needless invalidate.
				if(nbLinesText != mSubtitle.getMaxLines()){
					mSubtitle.setMaxLines(nbLinesText);
					mSubtitle.invalidate();
				}

				// The flag is cleared only when both views exist, so if one is missing the
				// recompute stays pending.
				isDataChanged = false;
			}
		}
		// Returning true lets the current draw go ahead.
		return true;
	}	
}
