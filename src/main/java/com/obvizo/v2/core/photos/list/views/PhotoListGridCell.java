/*
 * Builds a square photo tile for the grid list. The constructors inflate the grid layout into the
 * inherited content container. initUI then finds the image, applies base styling and the section's
 * image shape, and sets equal padding on all sides.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

/**
 * Cellule de type grille pour Photos
 */
public class PhotoListGridCell extends CommonCell2 {

	private static final int ID = R.layout.photo_grid_cell;
	
	public SquareImageView mImage;
	
	public PhotoListGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public PhotoListGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public PhotoListGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	@Override
	public void applyCellBackgroundShape(CommonListCellBaseUIParameters uiParams, boolean topRounded, boolean bottomRounded, boolean forceSquare, boolean ignoreCellMarging) {
		super.applyCellBackgroundShape(uiParams, topRounded, bottomRounded, forceSquare, ignoreCellMarging);
		// setBackgroundColor gives the view a plain colour background, so after the base shape
		// step the tile shows a flat uiParams.mCellBackgroundColor fill.
		setBackgroundColor(uiParams.mCellBackgroundColor);
	}
	
	public ImageView getImageView() {
		return mImage;
	}
	
	public void initUI(PhotoListGridCellUIParameters params) {
		mImage = (SquareImageView) findViewById(R.id.photo_icon);
		
		super.initUI(params);
		mImage.setGBSettingsShape(Settings.getGbsettingsSectionsShape(params.mSectionId));
		
		// The same spacing on every side leaves twice that spacing between adjacent tiles; for
		// example, 4 px per side yields an 8 px gap.
		int grid_spacing = getResources().getDimensionPixelSize(R.dimen.photo_grid_spacing);
        setPadding(grid_spacing, grid_spacing, grid_spacing, grid_spacing);
	}
	
	public static class PhotoListGridCellUIParameters extends CommonListCellBaseUIParameters {
		
		@Override
		public PhotoListGridCellUIParameters generateParameters(String sectionId){
			// Returns this narrowed to the subtype, so the generated parameters can be passed
			// straight to initUI.
			super.generateParameters(sectionId);
			return this;
		}
	}
    
}
