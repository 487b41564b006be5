/*
 * Tile view for the user grid: constructors inflate the grid layout into mContent, initUI looks up
 * the name, photo and distance views and styles them once from per-section settings, and
 * setPaddingByPosition runs on every bind to space tiles by their place in the grid. The inner
 * content container carries the cell background colour while the cell itself is transparent, so
 * the padding shows as gaps between tiles. The nested parameters class holds the section settings
 * plus a screen-size flag set by the indicator.
 */
package com.obvizo.v2.core.users.v1.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class UsersListGridCell extends CommonCell2 {

    private final static int ID = R.layout.users_list_grid_cell;


    public UsersListGridCell(Context context) {
        super(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(ID, mContent, true);
    }

    public UsersListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(ID, mContent, true);
    }

    public UsersListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(ID, mContent, true);
    }

    /**
     * Assigned only in initUI and null before it.
     */
    private GBTextView mDisplayName;
    private GBTextView mDistance;
    private GBImageView mIcon;


    public GBTextView getDisplayName() {
        return mDisplayName;
    }

    public GBTextView getDistanceView() {
        return mDistance;
    }

    public GBImageView getIconView () {
        return mIcon;
    }

    public static class UsersListGridCellUIParams extends CommonListCellBaseUIParameters
    {
        public boolean mIsBigScreen;

        public UsersListGridCellUIParams generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
            return this;
        }
    }

    public void initUI(UsersListGridCellUIParams uiParameters) {
        super.initUI(uiParameters);

        mDisplayName = (GBTextView) findViewById(R.id.user_displayname);

        mIcon = (GBImageView) findViewById(R.id.user_photo);
        mDistance = (GBTextView) findViewById(R.id.user_distance);

        // The thumbnail is made taller only on big screens with thumbnails on; the cast needs the
        // photo's parent to be a LinearLayout.
        if (uiParameters.mIsBigScreen && uiParameters.mShowThumb)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.user_grid_big_screen_thumb_h);
            mIcon.setLayoutParams(layoutParams);
        }
        mIcon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParameters.mSectionId));

        mDisplayName.setGBSettingsFont(uiParameters.mTitleFont);
        mDistance.setGBSettingsFont(uiParameters.mSubtitleFont);

        if (!uiParameters.mShowInfos)
        {
            mDistance.setVisibility(View.GONE);
        }
        if (!uiParameters.mShowThumb)
        {
            mIcon.setVisibility(View.GONE);
        }
        // RTL sections align the name and distance to the right.
        if (uiParameters.mIsRtl)
        {
            mDisplayName.setGravity(Gravity.RIGHT);
            mDistance.setGravity(Gravity.RIGHT);
        }

        findViewById(R.id.user_content_container).setBackgroundColor(uiParameters.mCellBackgroundColor);

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * rowIndex is the item position, not a row number; the grid row comes from dividing it by
     * columnsCount.
     */
    public void setPaddingByPosition(int rowIndex, int columnIndex, int itemsCount, int columnsCount)
    {
        //set paddings, doubled on the outer edges of the grid
        int standardPadding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        // Inner edges get one padding from each of two neighbouring tiles, so doubling the outer
        // edges makes the outer margin match the gap between tiles.
        int doublePadding = 2 * standardPadding;
        int left;
        int top;
        int right;
        int bottom;
        // True for positions 0 to columnsCount - 1, the first grid row.
        if ((rowIndex - columnsCount) < 0) {
            top = doublePadding;
        }
        else {
            top = standardPadding;
        }
        if (columnIndex == 0) {
            left = doublePadding;
        }
        else {
            left = standardPadding;
        }
        if (columnIndex == columnsCount - 1) {
            right = doublePadding;
        }
        else {
            right = standardPadding;
        }
        // Example: 5 items in 2 columns give rowsCount = ceil(2.5) = 3; position 4 has rowNumber
        // floor(4/2) = 2, the last row, so it gets the double bottom, while position 3 has
        // rowNumber 1 and gets the standard one.
        int rowsCount = (int) Math.ceil(itemsCount/(float) columnsCount);
        int rowNumber = (int)Math.floor(rowIndex/(float)columnsCount);
        if (rowNumber == rowsCount-1){
            bottom = doublePadding;
        }
        else {
            bottom = standardPadding;
        }
        setPadding(left,top,right,bottom);

    }
}
