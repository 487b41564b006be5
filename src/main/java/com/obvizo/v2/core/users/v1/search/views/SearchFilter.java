/*
 * Advanced-search panel that builds one search row per eligible profile field. initUI colors the
 * panel, reads the search section's list of active filter ids and walks every field of the profile
 * section. It adds a row for each field that is active and neither HIDDEN nor PRIVATE, choosing
 * the row class by field type, initializing it, then appending it to the fields container. resetUI
 * clears and rebuilds the rows, and recoverLastValues asks each row to restore its last read
 * value.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;
import java.util.List;

public class SearchFilter extends RelativeLayout {

    private static final int ID = R.layout.search_filter;
    private LinearLayout mSearchFields;
    /**
     * This becomes true once any row is added; resetUI sets it back to false.
     */
    private boolean hasFilters = false;

    public SearchFilter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);

    }

    public SearchFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public void initUI(Context context, String searchSectionID){


        findViewById(R.id.search_filter_container).setBackgroundColor(
                UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(searchSectionID),
                Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(searchSectionID)));

        mSearchFields = (LinearLayout) findViewById(R.id.search_filter_fields_container);

        // Filter ids listed for this search section; a field gets a row only if its id appears
        // here.
        List<String> activeFields = Arrays.asList(Settings.getGbsettingsSectionsSearchAdvancedsearchFilters(searchSectionID));

        String profileSectionID = Settings.getProfileSectionId();
        // With no active filters or no profile section, no row is built and hasFilters is not set.
        if(!activeFields.isEmpty() && profileSectionID != null)
        {
            int totalFields = Settings.getGbsettingsSectionsFieldsCount(profileSectionID);
            for(int iIndex = 0; iIndex < totalFields; iIndex++){

                SettingsConstants.ProfileFieldState fieldState = Settings.getGbsettingsSectionsFieldsState(profileSectionID, iIndex);
                if((fieldState != SettingsConstants.ProfileFieldState.HIDDEN &&
                        fieldState != SettingsConstants.ProfileFieldState.PRIVATE) &&
                        activeFields.contains(Settings.getGbsettingsSectionsFieldsId(profileSectionID, iIndex)))
                {
                    GBSearch searchElement;
                    // Text-like types share the EditText row, DROPDOWN gets a spinner row, and any
                    // other type gets a GBSearchEmpty row.
                    switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionID, iIndex)){
                        case TEXT:
                        case DESCRIPTION:
                        case NAME:
                        case NUMBER:
                        case PARAGRAPH:
                        case MAIL:
                        case PHONE:
                        case LOCATION:
                            searchElement = new GBSearchBasic(context);
                            break;
                        case DROPDOWN:
                            searchElement = new GBSearchDropdown(context);
                            break;
                        default:
                            searchElement = new GBSearchEmpty(context);
                            break;
                    }

                    // initField runs before addView, so the row's widgets are bound and styled
                    // when it is attached.
                    searchElement.initField(searchSectionID, profileSectionID, iIndex);
                    mSearchFields.addView(searchElement);
                    hasFilters = true;
                }
            }
        }
    }

    public LinearLayout getSearchFields() {
        return mSearchFields;
    }

    public void resetUI(Context context, String searchSectionID){

        // Removing the old rows first keeps initUI from appending a second copy of every row.
        if(mSearchFields != null)
            mSearchFields.removeAllViews();
        hasFilters = false;

        initUI(context, searchSectionID);
    }

    public void recoverLastValues(){
        // Casts each child to GBSearch, so the container must hold only rows added by initUI.
        for(int iIndex = 0; iIndex < mSearchFields.getChildCount(); iIndex++){
            ((GBSearch)mSearchFields.getChildAt(iIndex)).recoverLastSelection();
        }
    }

    public boolean hasFilters() {
        return hasFilters;
    }
}
