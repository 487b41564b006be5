/*
 * Displays a tweet row in a "classic" style inside a CommonCell2. Each constructor lets the base
 * build its layout, then inflates this cell's layout into the base's cell_content container.
 * TwitterListClassicCellUIParams is generated per section from Settings and passed to initUI,
 * which looks up the views, sets the thumbnail as either a rounded photo or a tinted tweet icon,
 * and applies background, fonts and RTL alignment. The view getters return null until initUI has
 * run.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class TwitterListClassicCell extends CommonCell2 {

	/**
	 * Adds to the base section parameters the photo toggle, the thumbnail corner radius and a
	 * ready-tinted tweet icon bitmap, all read in generateParameters.
	 */
	public static class TwitterListClassicCellUIParams extends CommonListCellBaseUIParameters {

		public boolean mShowPhoto;
		public float mCornerRadius;
		public Bitmap mTweetIcon;

		public TwitterListClassicCellUIParams() {
		}

		@Override
		public TwitterListClassicCellUIParams generateParameters(String sectionName) {
			// The base fills shared fields such as fonts and background colour; mIsRtl is then
			// reassigned from the section's own RTL setting.
			super.generateParameters(sectionName);
			mShowPhoto = Settings.getGbsettingsSectionsShowprofilepic(sectionName);
			mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionName);
			mCornerRadius = Settings.getGbsettingsSectionsCornerRadius(sectionName);
			// -1.0 from settings is treated as unset and becomes a radius of 1.0; any other value,
			// such as 8.0, is kept as is.
			mCornerRadius = mCornerRadius == -1.0f ? 1.0f : mCornerRadius;
			// Builds the icon once per parameter set by tinting the settings bitmap at the
			// section's icon URL with the normal icon colour, so each cell reuses the same bitmap.
			mTweetIcon = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(sectionName)), Settings.getGbsettingsSectionsTwittericonNormalcolor(sectionName));
			return this;
		}

	}

	private static final int ID = R.layout.twitter_list_classic_cell;

	private GBTextView mPostContent;
	private GBTextView mDate;
	private GBTextView mAuthor;
	public RoundedImageView mThumbnail ;

	public TwitterListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after super, because cell_content only exists once the base constructor has built
		// its own layout.
		ViewGroup cellParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, cellParent, true);
	}

	public TwitterListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup cellParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, cellParent, true);
	}

	public TwitterListClassicCell(Context context) {
		super(context);
		ViewGroup cellParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, cellParent, true);
	}

	public GBTextView getAuthorView() {
		return mAuthor;
	}

	public GBTextView getDateView() {
		return mDate;
	}

	public GBTextView getPostContentView() {
		return mPostContent;
	}

	public RoundedImageView getThumbnailView() {
		return mThumbnail;
	}

	public void initUI(TwitterListClassicCellUIParams params) {
		super.initUI(params);
		mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
		mDate = (GBTextView) findViewById(R.id.twitter_date);
		mAuthor = (GBTextView) findViewById(R.id.twitter_author);
		mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);

		// Resize
		RelativeLayout content_detail = (RelativeLayout) findViewById(R.id.content_detail);
		// The minimum height fits one thumbnail plus a margin above and below; with a 48 px
		// thumbnail and 8 px margin it would be 48 + 8 × 2 = 64 px.
		content_detail.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)+getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin)*2);

		// Without a photo, the thumbnail slot shrinks to a square of the bird icon size and shows
		// the tinted tweet icon, and no corner radius is set; with a photo, only the configured
		// radius is applied here and the image is left to the caller.
		if (!params.mShowPhoto) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThumbnail.getLayoutParams();
			layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
			layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.twitter_classic_bird_icon_w);
			mThumbnail.setImageBitmap(params.mTweetIcon);
		} else {
			mThumbnail.setImageRadius(params.mCornerRadius);
		}


		setBackgroundColor(params.mCellBackgroundColor);

		// Author and post text share the title font while the date uses the subtitle font.
		mAuthor.setGBSettingsFont(params.mTitleFont);
		mPostContent.setGBSettingsFont(params.mTitleFont);
		mDate.setGBSettingsFont(params.mSubtitleFont);

		// Only the post text is right-aligned for RTL sections; author and date keep their layout
		// gravity.
		if (params.mIsRtl) {
			mPostContent.setGravity(Gravity.RIGHT);
		}


	}
}
