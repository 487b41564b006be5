/*
 * Builds a photo-list grid cell that shows one image, with a configurable shape, inside the common
 * cell frame. Each constructor inflates the cell's own layout into the base cell's content
 * container. initUI must run afterwards before img is usable; it applies the section's border
 * color, image shape, background color and spacing from a parameters object built by
 * generateParameters.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AspectRatioImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListPinterestCell extends CommonCell2 {

    private static final int ID = R.layout.photo_list_pinterest_cell;

    public AspectRatioImageView img;

    /**
     * Every constructor inflates after super because the base class must already have created the
     * cell_content container that the layout is attached to.
     */
    public PhotoListPinterestCell(Context context) {
        super(context);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentView, true);
    }

    public PhotoListPinterestCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentView, true);
    }

    public PhotoListPinterestCell(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentView, true);
    }

    /**
     * Returns null until initUI has run, because img is only looked up there.
     */
    public ImageView getImg() {
        return img;
    }

    public void initUI(PhotoListPinterestCellUIParameters params) {
        super.initUI(params.mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0);

        img = (AspectRatioImageView) findViewById(R.id.pinterest_img);
        img.setGBSettingsShape(Settings.getGbsettingsSectionsShape(params.mSectionId));

        setBackgroundColor(params.mCellBackgroundColor);

        // The same dimension is applied to all four sides, so the image sits inside an even frame
        // of photo_cell_pinterest_space.
        int libPad = getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_space);
        setPadding(libPad, libPad, libPad, libPad);
    }

    public static class PhotoListPinterestCellUIParameters extends CommonListCellBaseUIParameters {

        @Override
        public PhotoListPinterestCellUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            return this;
        }
    }
}
