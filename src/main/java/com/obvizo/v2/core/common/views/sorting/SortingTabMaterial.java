/*
 * Builds the row of material-style sorting tabs for one section, either from the section's enabled
 * sorting targets (initUI) or from a list of names supplied by the caller (initUIWithTabsName).
 * Both paths first run the superclass setup and read the section's colours, font size and typeface
 * once. They then create one SortingTabMaterialItem per name, add it to container and record it in
 * mItems in the same order. Each tab's click listener is built with its position, so index i in
 * mItems, in the container and in the listener all refer to the same tab.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SortingTabMaterial extends SortingTab {

    public SortingTabMaterial(Context context) {
        super(context);
    }

    public SortingTabMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabMaterial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI(Context context, final String sectionOuid, final RootActivity.SortingChangeListener sortingChangeListener) {
        super.initUI(context, sectionOuid, sortingChangeListener);

        // Style values are looked up once per call and shared by every tab, so all tabs of a
        // section look alike.
        int bgOffColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionOuid);
        int bgOnColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionOuid);
        int textOnColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionOuid);
        int textOffColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionOuid);
        int textSizeInPixels = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionOuid);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionOuid));

        // Each entry is passed to Languages.getTabText for its label, and the list order fixes the
        // tab order.
        List<String> listSortNames = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionOuid);

        int listSortSize = listSortNames.size();
        // mItems is replaced by a fresh list sized to the tab count; an empty list leaves it empty
        // and adds no views.
        mItems = new ArrayList<>(listSortSize);
        for (int i = 0; i < listSortSize; i++) {

            String sortingLabel = Languages.getTabText(listSortNames.get(i));
            // Labels are upper-cased only when Utils.isStringValid accepts them and the section
            // setting asks for it; the app locale fixes which casing rules apply.
            if (Utils.isStringValid(sortingLabel) && Settings.getGbsettingsSectionsShowuppercase(sectionOuid)) {
                sortingLabel = sortingLabel.toUpperCase(CommonConstants.getAppLocale());
            }

            final SortingTabMaterialItem updateItem = new SortingTabMaterialItem(context);
            // Width is a quarter of the screen width (a 1080 px screen gives 270 px) with weight
            // 1, so inside a LinearLayout every tab starts at that width and the tabs share any
            // leftover space equally; height fills the parent.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            updateItem.setLayoutParams(params);
            updateItem.initUI(sortingLabel, bgOnColor, bgOffColor, textOnColor, textOffColor, textSizeInPixels, typeface);
            // The listener carries position i, which matches this item's index in mItems.
            updateItem.setOnClickListener(new SortTabClickListener(i, sortingChangeListener));

            container.addView(updateItem);
            mItems.add(updateItem);
        }
    }

    @Override
    public void initUIWithTabsName(Context context, final String sectionOuid,  RootActivity.SortingChangeListener sortingChangeListener, List tabNames){
        super.initUIWithTabsName(context, sectionOuid, sortingChangeListener, tabNames);
        int bgOffColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionOuid);
        int bgOnColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionOuid);
        int textOnColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionOuid);
        int textOffColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionOuid);
        int textSizeInPixels = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionOuid);
        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionOuid));


        int listSortSize = tabNames.size();
        mItems = new ArrayList<>(listSortSize);
        for (int i = 0; i < listSortSize; i++) {

            // Each element is cast to String, so callers must pass a list of strings; names are
            // shown as given, with no Languages lookup.
            String sortingLabel = (String) tabNames.get(i);
            if (Utils.isStringValid(sortingLabel) && Settings.getGbsettingsSectionsShowuppercase(sectionOuid)) {
                sortingLabel = sortingLabel.toUpperCase(CommonConstants.getAppLocale());
            }

            final SortingTabMaterialItem updateItem = new SortingTabMaterialItem(context);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            updateItem.setLayoutParams(params);
            updateItem.initUI(sortingLabel, bgOnColor, bgOffColor, textOnColor, textOffColor, textSizeInPixels, typeface);
            updateItem.setOnClickListener(new SortTabClickListener(i, sortingChangeListener));

            container.addView(updateItem);
            mItems.add(updateItem);
    }

    }
}
