/*
 * Shows one bookmark as a classic list row. The constructors inflate the row body into the
 * mContent container inherited from CommonCell2, and a download-progress layout onto the cell
 * itself. initUI then looks up the child views, choosing the left or right thumbnail views from
 * the params, and sizes the thumbnail box by format. It also applies fonts, colors and
 * right-to-left alignment. The getters only return views once initUI has run; before that they
 * return null. BookmarkListClassicCellUIParams gathers the section settings, adding per-section
 * margins to the base parameters.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class BookmarkListClassicCell extends CommonCell2 {

    /**
     * Assigned only in initUI, so null until that call; subclasses can reach it directly.
     */
    protected ItemTitleView mItemTitleView;
	protected GBTextView mSubtitle;

    /**
     * Layout for the row body, inflated into mContent rather than into the cell root.
     */
    private static final int ID = R.layout.bookmark_list_classic_cell;
    private GBImageView mIcon;
    private View mOverlay;
    /**
     * Public and assigned in initUI to either the left or the right variant, following the thumb
     * position in the params.
     */
    public ImageView mIconDownloadLogo, mIconMedia;
    private ViewGroup mProgressContainer;
    public ViewGroup mIconContainer;
    private ProgressBar mProgressBar;
    private GBTextView mPercentTextview;

	/***********************************************************/

	public BookmarkListClassicCell(Context context) {
		super(context);
        inflateUI(context);
	}

	public BookmarkListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
        inflateUI(context);
	}

	public BookmarkListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        inflateUI(context);
	}

    /**
     * The body goes into mContent, so mContent must already exist when the superclass constructor
     * returns. The download layout is attached to the cell itself, outside the content container.
     * Both are inflated with attachToRoot true, so initUI can find every child with findViewById
     * on the cell.
     */
    private void inflateUI(Context context) {
        LayoutInflater.from(context).inflate(ID, mContent, true);
        LayoutInflater.from(context).inflate(R.layout.bookmark_download_layout_cell, this, true);
    }
	/***********************************************************/
	/* METHODS *************************************************/
	/***********************************************************/

    public ImageView getDownloadIconView() { return mIconDownloadLogo; }

    public View getIconContainerView() { return mIconContainer; }

    public ImageView getIconMediaView() { return mIconMedia; }

    public GBImageView getIconView() { return mIcon; }

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

    public View getOverlayView() { return mOverlay; }

    public ProgressBar getProgressBarView() { return mProgressBar; }

	public View getProgressContainerView() {
		return mProgressContainer;
	}
    public GBTextView getProgressTextView() {
        return mPercentTextview;
    }

	public GBTextView getSubtitleView() { return mSubtitle; }

	public GBTextView getTitleView() { return mItemTitleView.getTitleView(); }

	public void initUI(BookmarkListClassicCellUIParams uiParams) {
		super.initUI(uiParams);

        // set the minimum height
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.bookmark_classic_minimum_height));

        addCommonPadding();

        // initialize the gb views to get them by references
        mItemTitleView = (ItemTitleView) findViewById(R.id.bookmark_title);
        mSubtitle = (GBTextView) findViewById(R.id.bookmark_infos);
        // Any thumb position other than LEFT selects the right-hand views; the same test repeats
        // for the container, media logo and download logo below.
        mIcon = (GBImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_image : R.id.bookmark_icon_right_image);
        mIconContainer = (ViewGroup) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_container : R.id.bookmark_icon_right_container);
        mIconMedia = (ImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo : R.id.bookmark_icon_right_logo);
        // The thumbnail shape comes from the section settings, not from the params object.
        mIcon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId));
        mOverlay = findViewById(R.id.bookmark_overlay);

        mIconDownloadLogo = (ImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo_download : R.id.bookmark_icon_right_logo_download);
        // These ids come from the download layout inflated onto the cell, and the lookup finds
        // them there.
        mProgressContainer = (ViewGroup) findViewById(R.id.download_progress_container);
        mPercentTextview = (GBTextView) findViewById(R.id.download_progress_percent);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // set some properties
		setBackgroundColor(uiParams.mCellBackgroundColor);

        // set the thumbnails
        ViewGroup.LayoutParams params = mIconContainer.getLayoutParams();
        // RATIO_43 gets the same dimensions as SQUARE. A format not listed here leaves the size
        // the layout already set.
        switch (uiParams.mThumbFormat) {
            case RATIO_43:
            case SQUARE:
                params.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_w);
                params.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_h);
                break;
            case WIDE:
                params.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_w);
                params.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_h);
                break;
        }
        // Setting the modified params back is what applies the new width and height to the
        // container.
        mIconContainer.setLayoutParams(params);

        // set the text parameters
        mItemTitleView.initUI(uiParams.mSectionId);
        // Long titles are capped at two lines and cut with a trailing ellipsis.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // rtl cases
        if (uiParams.mIsRtl) {
            // Only the subtitle's gravity changes here for right-to-left sections.
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        ((GBTextView)findViewById(R.id.download_progress_text)).setText(Languages.getDownloadInProgress());
	}

	/***********************************************************/
	/* DATA ****************************************************/
	/***********************************************************/

	/** The parameters of the cell */
	public static class BookmarkListClassicCellUIParams extends CommonListCellBaseUIParameters {
		/**
		 * Filled per section by generateParameters; thumb position, fonts and background color
		 * come from the base parameters.
		 */
		public int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

        @Override
        public BookmarkListClassicCellUIParams generateParameters(String sectionId) {
            // The base class fills its own fields first; returning this lets a caller create and
            // fill the params in one expression.
            super.generateParameters(sectionId);

            // cell
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            return this;
        }
    }
}
