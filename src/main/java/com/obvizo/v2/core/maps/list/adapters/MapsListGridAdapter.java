/*
 * Shows map places in a list that alternates two cell classes: even positions get
 * MapsListGridLeftCell and odd ones get MapsListGridRightCell. The constructor reads every font,
 * color, thumbnail and layout setting for the section once into fields. getView passes those
 * fields to a cell's initUI only when the cell is first created. It then refreshes the cell with
 * the item at that position, the shared default icon and the position.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.MulticatListAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Adapter for Maps "Grid" template. Displays alternating left and right cells
 */
public class MapsListGridAdapter extends MulticatListAdapter {

	/**
	 * Holds half the screen width in pixels and is set at the end of the constructor. A
	 * 1080-pixel-wide screen gives 540, and a 1081-pixel one also gives 540 through integer
	 * division.
	 */
	private int mCellHeight;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;

	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;

	private Typeface mTextTypeface;
	private int mTextSize;
	private int mTextColor;

	private int mCellBackgroundColor;

	private SettingsConstants.ThumbFormat mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;
	private Bitmap mDefaultIcon; // Used when no image is available for a map
									// place
	private int mBorderColor;

	private boolean mShowInfos;
	private boolean mShowThumb;

	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;

	private boolean mIsRtl;

	public MapsListGridAdapter(Context context, String sectionId, List items) {
		super(context, sectionId, items);
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

		mTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
		mTextSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
		mTextColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// The stored color is replaced by the same color with the section's list background
		// opacity applied through UiUtils.addOpacity.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));

		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		// Creates one 100 by 100 ARGB bitmap filled with the detail button background color. It is
		// built once and shared by every cell that refreshes with it.
		mDefaultIcon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		mDefaultIcon.eraseColor(Settings.getGbsettingsSectionDetailButtonbackgroundcolor(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		// CELL heigh is 1/2 of the screen width, we want to have ratio 1
		mCellHeight = UiUtils.getScreenDimensions(mContext).x / 2;
	}

	@Override
	public int getCount() {
		// The count comes from the inherited mItemsList, and getView reads that same list by
		// position.
		return mItemsList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions map to type 0 (left cell) and odd positions to type 1 (right cell):
		// position 4 gives 0, and position 7 gives 1.
		return position % 2 == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Declaring two types makes the list reuse a convertView only at a position of its own
		// type, and the casts in getView rely on that.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonCell2 cell;
		if (getItemViewType(position) == 1) {
			// initUI runs only for a new view. A recycled view keeps the styling it got at
			// creation, and the fields do not change after the constructor.
			if (convertView == null) {
				convertView = new MapsListGridRightCell(mContext);
				MapsListGridRightCell view = (MapsListGridRightCell) convertView;

				view.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
						mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor,
						mShowInfos, mShowThumb, mDividerType, mDividerColor, mSectionId, mIsRtl);
			}

			GBLog.d(null, "itemPosition = " + position);

			MapsListGridRightCell view = (MapsListGridRightCell) convertView;
			// Each list item must be a GBItem, or this cast throws ClassCastException.
			view.refresh((GBItem) mItemsList.get(position), mDefaultIcon, position);

			cell = view;
		} else {
			if (convertView == null) {
				convertView = new MapsListGridLeftCell(mContext);
				MapsListGridLeftCell view = (MapsListGridLeftCell) convertView;

				view.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
						mTextTypeface, mTextSize, mTextColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor,
						mShowInfos, mShowThumb, mDividerType, mDividerColor, mSectionId, mIsRtl);
			}

			GBLog.d(null, "itemPosition = " + position);

			MapsListGridLeftCell view = (MapsListGridLeftCell) convertView;
			view.refresh((GBItem) mItemsList.get(position), mDefaultIcon, position);

			cell = view;
		}

		// Runs on every bind, after refresh, and turns off all four borders and the divider for
		// both kinds of cell.
		cell.showBorders(false, false, false, false);
		cell.showDivider(false);

		return convertView;
	}
}
