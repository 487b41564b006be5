/*
 * Fills a cell with a single placeholder image and makes it about one screen tall. Each
 * constructor inflates its own layout into the inherited content container. initUI then styles the
 * cell, loads the image from the URL in settings, and sets the minimum height. That height is the
 * screen height minus the height of the navigation bar named by navbarstring.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GoneFishingCell extends CommonCell {

    private static final int ID = R.layout.gone_fishing_cell;

    public ImageView mIcon;

    public GoneFishingCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public GoneFishingCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * The parent initUI gets a plain separator and a 0 argument, while dividerColor and the
     * background color are passed through unchanged.
     */
    public void initUI(Context context, int backgroundColor, int dividerColor, String navbarstring) {

        super.initUI(context, dividerColor, SettingsConstants.SeparatorType.PLAIN,0, navbarstring, backgroundColor);

        addCommonPadding();

        mIcon       = (ImageView) findViewById(R.id.gone_fishing_imageview);

        //////////////////////////////////////////////////////////////////
        // Fill the cell
        //////////////////////////////////////////////////////////////////
        String url =  Settings.getDisabledimageImageurl();
        mIcon.setImageDrawable(DataManager.getDefaultDrawable(url, 0));

        // For example, a screen height of 1920 and a bar height of 168 give a minimum height of
        // 1752, so the cell fills the area below the bar even with little content.
        mContent.setMinimumHeight(UiUtils.getScreenDimensions(context).y - NavbarUtils.getNavbarHeight(navbarstring));
        mContent.setBackgroundColor(backgroundColor);

    }
}
