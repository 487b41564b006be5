/*
 * Builds a row of flat, rectangular sort tabs whose colors, text size and font come from the
 * settings of one section. Both init methods first call the base version so that container is set,
 * then read the style values once. For each name they create a SortingTabBlockItem, size and style
 * it, give it a SortTabClickListener holding its index, and add it to both container and mItems.
 * initUI takes the enabled tab names from Settings and passes each one through
 * Languages.getTabText, while initUIWithTabsName uses the names it is given as they are.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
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

public class SortingTabBlock extends SortingTab {

    public SortingTabBlock(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SortingTabBlock(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public SortingTabBlock(Context context) {
        super(context);
    }

    public void initUI(Context context, final String sectionId, final RootActivity.SortingChangeListener listener)
    {
        // This must run first, because it assigns container, which addView below needs.
        super.initUI(context,sectionId, listener);

        final int normalBackground = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        final int selectedBackground = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        final int selectedTextColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        final int normalTextColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        final int textSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        final Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));
        final List tabNames = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);

        final int itemNb = tabNames.size();
        // A new list replaces any earlier one, and its order matches the indexes given to the
        // click listeners below.
        mItems = new ArrayList(itemNb);
        for (int i = 0; i < itemNb; ++i)
        {
            String tabName = (String)tabNames.get(i);
            tabName = Languages.getTabText(tabName);
            // Upper-cases the name only when it passes Utils.isStringValid and the section's
            // setting asks for it, using the app locale from CommonConstants.
            if (Utils.isStringValid(tabName) && Settings.getGbsettingsSectionsShowuppercase(sectionId))
            {
                tabName = tabName.toUpperCase(CommonConstants.getAppLocale());
            }

            // Each tab asks for a quarter of the screen width with weight 1. On a 1080 px screen
            // that is 270 px, so five tabs (1350 px) overflow and the strip scrolls. Three tabs
            // (810 px) leave 270 px of the container's minimum width to be shared equally among
            // them.
            final SortingTabBlockItem item = new SortingTabBlockItem(context);

            // Set new item's size
            item.setLayoutParams(
                    new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));

            item.initUI(tabName,selectedBackground, normalBackground,
                    selectedTextColor, normalTextColor, textSize, font);

            // The index i is what the listener later reports, so it has to match the tab's
            // position in tabNames.
            item.setOnClickListener(new SortTabClickListener(i,listener));

            container.addView(item);
            mItems.add(item);
        }
    }

    public void initUIWithTabsName(Context context, final String sectionId, final RootActivity.SortingChangeListener listener, List tabNames)
    {
        // Same steps as initUI, except that each entry is cast to String and shown without going
        // through Languages.getTabText.
        super.initUIWithTabsName(context,sectionId, listener, tabNames);

        final int normalBackground = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        final int selectedBackground = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        final int selectedTextColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        final int normalTextColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        final int textSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        final Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));

        final int itemNb = tabNames.size();
        mItems = new ArrayList(itemNb);
        for (int i = 0; i < itemNb; ++i)
        {
            String tabName = (String)tabNames.get(i);
            if (Utils.isStringValid(tabName) && Settings.getGbsettingsSectionsShowuppercase(sectionId))
            {
                tabName = tabName.toUpperCase(CommonConstants.getAppLocale());
            }

            final SortingTabBlockItem item = new SortingTabBlockItem(context);

            // Set new item's size
            item.setLayoutParams(
                    new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));

            item.initUI(tabName,selectedBackground, normalBackground,
                    selectedTextColor, normalTextColor, textSize, font);

            item.setOnClickListener(new SortTabClickListener(i,listener));

            container.addView(item);
            mItems.add(item);
        }
    }

}
