/*
 * Displays a tweet row with a photo thumbnail inside a CommonCell2, laid out like the classic cell
 * but with no photo toggle and no tweet icon. Each constructor inflates this layout into the
 * base's cell_content container once the base constructor has run. initUI takes the section
 * parameters, binds the views, sets a fixed thumbnail radius, sets the minimum height and applies
 * background, fonts and RTL alignment.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class TwitterListPhotoCell extends CommonCell2 {

	/**
	 * Adds no fields of its own; generateParameters fills only the base values and returns this so
	 * it can be chained.
	 */
	public static class TwitterListPhotoCellUIParams extends CommonListCellBaseUIParameters {

		public TwitterListPhotoCellUIParams() {
		}

		@Override
		public TwitterListPhotoCellUIParams generateParameters(String sectionName) {
			super.generateParameters(sectionName);
			return this;
		}

	}

	private GBTextView mPostContent;
	private RoundedImageView mThumbnail;

	private GBTextView mDate;
	private GBTextView mAuthor;
	private static final int ID = R.layout.twitter_list_photo_cell;

	public TwitterListPhotoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// cell_content comes from the base layout, so this lookup depends on the super constructor
		// having run first.
		ViewGroup cellParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, cellParent, true);
	}

	public TwitterListPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup cellParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, cellParent, true);
	}

	public TwitterListPhotoCell(Context context) {
		super(context);
		ViewGroup cellParent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, cellParent, true);
	}

	/**
	 * This getter and the three below return null until initUI has looked up the views.
	 */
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

	public void initUI(TwitterListPhotoCellUIParams params) {
		super.initUI(params);
		mPostContent = (GBTextView) findViewById(R.id.twitter_post_content);
		mDate = (GBTextView) findViewById(R.id.twitter_date);
		mAuthor = (GBTextView) findViewById(R.id.twitter_author);
		mThumbnail = (RoundedImageView) findViewById(R.id.twitter_thumbnail);
		// The radius is fixed at 1 here; unlike the classic cell it is not read from section
		// settings.
		mThumbnail.setImageRadius(1);

		// Resize
		RelativeLayout content_detail = (RelativeLayout) findViewById(R.id.content_detail);
		// Reserves the height of one thumbnail plus a common margin above and below it, the same
		// rule the classic cell uses.
		content_detail.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.twitter_photo_thumb_w)+getResources().getDimensionPixelOffset(R.dimen.twitter_photo_common_margin)*2);

		setBackgroundColor(params.mCellBackgroundColor);

		mAuthor.setGBSettingsFont(params.mTitleFont);
		mPostContent.setGBSettingsFont(params.mTitleFont);
		mDate.setGBSettingsFont(params.mSubtitleFont);

		// RTL sections right-align the post text only; other views keep the layout's alignment.
		if (params.mIsRtl) {
			mPostContent.setGravity(Gravity.RIGHT);
		}

	}
}
