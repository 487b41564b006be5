/*
 * An event row in the classic list style. It inflates event_list_cell, and initUI takes every
 * style value as an argument: it sets the timeline, title and subtitle text styles and, when
 * thumbnails are enabled, picks and sizes the left or right icon view. refresh then writes one
 * event's timeline, title and subtitle and loads its thumbnail. initUI has to be called before
 * refresh, since the text view fields are only assigned there. mIcon stays null when thumbnails
 * are off, and refresh then skips loading an image.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.SettingsConstants;

public class EventListClassicCell extends CommonCell2 {

    private static final
    @LayoutRes
    int ID = R.layout.event_list_cell;
    protected int mCesureOffset;
    protected boolean mShowInfos;
    protected boolean mShowSummary;
    protected TextView mSubtitle;
    protected TextView mTimeline;
    protected TextView mTitle;
    /**
     * Null unless initUI was called with showThumb true; refresh uses that to decide whether to
     * load an image.
     */
    public ImageView mIcon;

    public EventListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public EventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public void initUI(boolean showInfos, boolean showSummary, boolean showThumb, Typeface titleFont,
                       int titleFontSize, int titleColor, Typeface subtitleFont, int subtitleFontSize,
                       int subtitleColor, int backgroundColor,final SettingsConstants.ThumbFormat thumbFormat,
                       final SettingsConstants.ThumbPosition thumbPosition, int cesureOffset,
                       int separatorColor, final SettingsConstants.SeparatorType separatorType, int separatorThickness,
                       int timelineBackgroundResId, String timelineBackgroundResourceName, int timelineColor, int timelineFontSize,
                       Typeface timelineFont, boolean isRtl) {
        // The superclass is set up with the separator color, type and thickness before this cell's
        // own views.
        super.initUI(separatorColor, separatorType, separatorThickness);
        Resources res = getResources();
        mTimeline = (TextView) findViewById(R.id.event_date);
        mTitle = (TextView) findViewById(R.id.event_title);
        mSubtitle = (TextView) findViewById(R.id.event_subtitle);
        mShowInfos = showInfos;
        mShowSummary = showSummary;
        mCesureOffset = cesureOffset;
        setBackgroundColor(backgroundColor);
        Drawable timelineDrawable = DataManager.getDefaultDrawable(timelineBackgroundResourceName, timelineBackgroundResId);
        mTimeline.setBackground(timelineDrawable);
        mTimeline.setTextColor(timelineColor);
        mTimeline.setTypeface(timelineFont);
        // The one-argument setTextSize treats the value as scaled pixels, so the font sizes here
        // are in sp.
        mTimeline.setTextSize(timelineFontSize);

        if (showThumb) {
            // Any thumb position other than LEFT uses the right-hand icon view.
            mIcon = (ImageView) findViewById((thumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.event_icon_left : R.id.event_icon_right);
            mIcon.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = mIcon.getLayoutParams();
            // RATIO_43 shares the square size. A format not listed keeps the layout's own width
            // and height.
            switch (thumbFormat) {
                case RATIO_43:
                case SQUARE:
                    params.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    params.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    break;
                case WIDE:
                    params.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
                    params.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
                    break;
            }
            mIcon.setLayoutParams(params);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleFontSize);
        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleFont);
        mSubtitle.setTextSize(subtitleFontSize);

        // With infos off the subtitle is hidden here, and refresh never shows it again.
        if (!mShowInfos) {
            mSubtitle.setVisibility(View.GONE);
        }
        // configure RTL direction
        if (isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public void refresh(GBEvent event, Bitmap defaultBitmap, boolean showTimeline) {
        String timeline = event.getWhenString();
        mTimeline.setText(timeline);
        mTimeline.setVisibility(showTimeline ? View.VISIBLE : View.GONE);
        mTitle.setText(event.getTitle());
        mSubtitle.setText(event.getSubtitle());

        // An empty subtitle is always hidden. A non-empty one is shown only when infos are on;
        // otherwise it keeps the GONE state set in initUI. An event with subtitle "" stays hidden;
        // with "Hall A" and infos on, it becomes visible.
        if (mSubtitle.getText().length() == 0) {
            mSubtitle.setVisibility(View.GONE);
        } else if (mShowInfos) {
            mSubtitle.setVisibility(View.VISIBLE);
        }

        // Thumbnails load only when initUI set mIcon, using the default bitmap as fallback.
        if (mIcon != null)
            DataManager.instance().loadItemImage(event.getThumbnail(), mIcon, defaultBitmap, false, true, false);
    }

}
