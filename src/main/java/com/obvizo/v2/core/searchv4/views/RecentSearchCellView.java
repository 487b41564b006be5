/*
 * A row view for one recent search. The constructors inflate the row layout, and initUI looks up
 * the text and bottom divider, then applies their colors, the row background and the layout
 * direction from a SearchCellUIParams. SearchCellUIParams reads these values from the section
 * settings once, at construction, so one instance can be handed to several rows.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class RecentSearchCellView extends GBRelativeLayout {

    private static final int LAYOUT_ID = R.layout.search_recent_cell;

    private GBTextView mSearchTextview;
    private View mDividerBottom;

    public RecentSearchCellView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public RecentSearchCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public RecentSearchCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    /**
     * Child views are looked up here, not in the constructors, so getSearchTextview returns null
     * until this method has run.
     */
    public void initUI(SearchCellUIParams uiParams) {

        // text
        mSearchTextview = (GBTextView) findViewById(R.id.tv_cell_text);
        mDividerBottom = findViewById(R.id.divider_bottom);


        // Customized the UI
        mSearchTextview.setTextColor(uiParams.mTitlefont.getColor());
        mDividerBottom.setBackgroundColor(uiParams.mDividerColor);
        setBackgroundColor(uiParams.mBackgroundColor);
        setIsRtl(uiParams.mIsRTL);

    }

    /**
     * Returns null before initUI has been called.
     */
    public GBTextView getSearchTextview() {
        return mSearchTextview;
    }


    public static class SearchCellUIParams extends BaseUIParameters {
        public GBSettingsFont mTitlefont;
        public int mDividerColor;
        public int mBackgroundColor;
        public boolean mIsRTL;

        /**
         * Every value is read from the settings of sectionId when the object is built, so later
         * changes to those settings are not reflected. The background color combines the list
         * background color with its separate opacity setting.
         */
        public SearchCellUIParams(String sectionId) {
            mTitlefont = Settings.getGbsettingsSectionsTitlefont(sectionId);
            mTitlefont.setSize(0);
            mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            mBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
            mIsRTL = Settings.getGbsettingsSectionsIsrtl(sectionId);
        }
    }



}
