/*
 * Builds the edge-to-edge photo cell, where each constructor inflates the photo layout into the
 * inherited content container. initUI must run afterwards to look up the image, date, title and
 * fade frame and to style them from the section settings. The getters return those looked-up
 * views, so they return null before initUI. The nested parameters class only narrows the return
 * type of generateParameters, so callers can build it and pass it on in one chained call.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class PhotoListEdgeToEdgeCell extends CommonCell2 {
	
	private static final int ID = R.layout.photo_list_edge_to_edge_cell;
	
	/** Image affichée en fond */
	private ImageView viewIvImage;
	/** Date de la photo */
	private GBTextView viewTvDate;
	/** Titre dela photo */
	private GBTextView viewTvTitle;
	/** Background de la frame en fade en bas de l'image */
	private ViewGroup viewFrameBackground;
	
	public PhotoListEdgeToEdgeCell(Context context) {
		super(context);
    	
		LayoutInflater.from(context).inflate(ID, mContent, true);
    }
	
    public PhotoListEdgeToEdgeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
		
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public PhotoListEdgeToEdgeCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }
    
    public GBTextView getDateView() {
		return viewTvDate;
	}
    
    public ImageView getImageView() {
		return viewIvImage;
	}
    
    public GBTextView getTitleView() {
		return viewTvTitle;
	}
	
	public void initUI(PhotoListEdgeToEdgeCellUIParameters uiParameters){
		// Base styling is applied first with the same parameters, whose section id selects every
		// setting read below.
		super.initUI(uiParameters);
		
		viewIvImage = (ImageView) findViewById(R.id.ivPhotoListEdgeToEdgeImage);
		viewTvDate = (GBTextView) findViewById(R.id.tvPhotoListEdgeToEdgeDateText);
		viewTvTitle = (GBTextView) findViewById(R.id.tvPhotoListEdgeToEdgeTitle);
		viewFrameBackground = (ViewGroup) findViewById(R.id.framePhotoListEdgeToEdgeBackground);
		
		viewTvDate.setGBSettingsFont(Settings.getGbsettingsSectionsDatefont(uiParameters.mSectionId));
		viewTvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(uiParameters.mSectionId));
		viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(uiParameters.mSectionId));
		// The frame is coloured and made translucent from the section settings, then hidden with
		// GONE. It therefore takes no space, and none of that styling shows until something makes
		// it visible.
		viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(uiParameters.mSectionId));
		viewFrameBackground.setVisibility(View.GONE);
	}
	
	public static class PhotoListEdgeToEdgeCellUIParameters extends CommonListCellBaseUIParameters{	
		@Override
		public PhotoListEdgeToEdgeCellUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			return this;
		}
	}
    
}
