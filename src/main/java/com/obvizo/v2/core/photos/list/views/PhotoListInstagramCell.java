/*
 * Builds the large Instagram-style photo cell: a full-width square image with title, date and an
 * action toolbar. The constructors inflate the layout into the inherited content container. initUI
 * must then run to look up the views, apply fonts, shape and background from the parameters, and
 * prepare the toolbar hidden. showToolbar and hideToolbar only forward to the toolbar's
 * animations, so they rely on initUI having set mToolbar.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

/**
 * Cellule Instagram (pour cellule grande) dans la liste de photo du module
 */
public class PhotoListInstagramCell extends CommonSpacedCell {

	private static final int ID = R.layout.photo_list_instagram_cell;
	
	private SquareImageView    mIcon;
	private GBTextView         mTitle;
	private GBTextView         mDate;
	private PhotoListInstagramToolbar mToolbar;
	
	public PhotoListInstagramCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public PhotoListInstagramCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public PhotoListInstagramCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public GBTextView getDateView() {
		return mDate;
	}
	
	public ImageView getIconView() {
		return mIcon;
	}
	
	public GBTextView getTitleView() {
		return mTitle;
	}
	
	public PhotoListInstagramToolbar getToolbarView() {
		return mToolbar;
	}
	
	public void hideToolbar(boolean animated) {
		mToolbar.startHideToolbarAnimation(animated);
	}
	
	public void initUI(PhotoListInstagramCellUIParams params) {
		int marginSpace = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.photo_cell_instagram_list_cell_space);
		
		// The spacing between cells comes from a dimension resource and is handed to
		// CommonSpacedCell's initUI.
		super.initUI(params, marginSpace);
		
		mIcon =  (SquareImageView) findViewById(R.id.photo_icon);
		mTitle = (GBTextView) findViewById(R.id.photo_title);
		mDate =  (GBTextView) findViewById(R.id.photo_date);
		mToolbar = (PhotoListInstagramToolbar) findViewById(R.id.photo_toolbar);
		
		
		// The title font is a base parameter, while the date font is filled in by
		// PhotoListInstagramCellUIParams.generateParameters below.
		mTitle.setGBSettingsFont(params.mTitleFont);
		mDate.setGBSettingsFont(params.mDateFont);

		//Padding uniquement en bas puisque l'image prend toute la largeur
		setCustomPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.photo_cell_instagram_padding_left));
		// Shape rules are applied for content positioned below the image.
		mIcon.setGBSettingsShapeWithRules(params, ContentPosition.BOTTOM_OF_IMAGE);
		applyBackgroundShape(params, true);
		
		mToolbar.initUI(params.mSectionId);
		// INVISIBLE rather than GONE keeps the toolbar's space in the layout, so showing it later
		// does not resize the cell.
		mToolbar.setVisibility(View.INVISIBLE);
		
		// Gravity.RIGHT is absolute rather than start-relative, so right-to-left sections get
		// their text pushed right explicitly.
		if(params.mIsRtl){
			mTitle.setGravity(Gravity.RIGHT);
			mDate.setGravity(Gravity.RIGHT);
		}
	}
	
	public void showToolbar(boolean animated) {
		mToolbar.startShowToolbarAnimation(animated);
	}
	
	public static class PhotoListInstagramCellUIParams extends CommonListCellBaseUIParameters {
		public GBSettingsFont mDateFont;

		@Override
		public PhotoListInstagramCellUIParams generateParameters(String sectionId) {
			// The base fills the common fields first, then the date font is read for the same
			// section; returning this as the subtype lets the result go straight to initUI.
			super.generateParameters(sectionId);
			mDateFont = Settings.getGbsettingsSectionsDatefont(sectionId);
			return this;
		}
	}
}
