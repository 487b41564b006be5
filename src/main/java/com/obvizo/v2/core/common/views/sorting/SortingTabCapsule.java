/*
 * Builds a segmented, capsule-shaped row of sort tabs for one section. Like the block variant,
 * both init methods call the base version and read the color, size and font settings. They then
 * create one item per name, bind it to its index through a SortTabClickListener, and add it to
 * container and mItems. Here the container itself also gets a fixed height, padding and the normal
 * background color. Each SortingTabCapsuleItem is told whether it is first or last, so only the
 * outer ends of the row are drawn rounded.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SortingTabCapsule extends SortingTab {

    public SortingTabCapsule(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SortingTabCapsule(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public SortingTabCapsule(Context context) {
        super(context);
    }

    public void initUI(Context context, final String sectionId, final RootActivity.SortingChangeListener listener)
    {
        // This runs before the container changes below, since it is what assigns container.
        super.initUI(context,sectionId, listener);

        final int normalBackground = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        final int selectedBackground = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        final int selectedTextColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        final int normalTextColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        final int textSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        final Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));
        final List tabNames = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);

        final int itemNb = tabNames.size();
        mItems = new ArrayList(itemNb);

        // The cast requires the container's layout params to be FrameLayout.LayoutParams,
        // otherwise it throws ClassCastException. setLayoutParams is called again so the new
        // height takes effect.
        FrameLayout.LayoutParams containerParams  = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_height);
        container.setLayoutParams(containerParams);

        final int padding_y = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_vertical_padding);
        final int padding_x = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_horizontal_padding);
        // The padding insets the segments from the container's edge, and the normal background
        // fills that gap and lies behind every segment.
        container.setPadding(padding_x,padding_y,padding_x,padding_y);
        container.setBackgroundColor(normalBackground);

        for (int i = 0; i < itemNb; ++i)
        {
            String tabName = (String)tabNames.get(i);
            tabName = Languages.getTabText(tabName);
            // Upper-casing happens after Languages.getTabText, so it applies to the text actually
            // shown, and only when the name is valid and the section setting is on.
            if (Utils.isStringValid(tabName) && Settings.getGbsettingsSectionsShowuppercase(sectionId))
            {
                tabName = tabName.toUpperCase(CommonConstants.getAppLocale());
            }

            // Tabs use the same quarter-screen width with weight 1 as the block tabs. With four
            // tabs on a 1080 px screen, each is 270 px and together they exactly fill the
            // container's minimum width.
            final SortingTabCapsuleItem item = new SortingTabCapsuleItem(context);

            // Set new item's size
            item.setLayoutParams(
                    new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));

            // i==0 and i==itemNb-1 mark the two ends. With a single tab both are true, so that tab
            // is rounded on both sides.
            item.initUI(tabName,selectedBackground, normalBackground,
                    selectedTextColor, normalTextColor, textSize, font, (i==0), (i==itemNb-1));

            item.setOnClickListener(new SortTabClickListener(i,listener));

            container.addView(item);
            mItems.add(item);
        }
    }

    public void initUIWithTabsName(Context context, final String sectionId, final RootActivity.SortingChangeListener listener, List tabNames)
    {
        // Same layout as initUI, except that the given names are cast to String and used without
        // Languages.getTabText.
        super.initUIWithTabsName(context,sectionId, listener, tabNames);

        final int normalBackground = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(sectionId);
        final int selectedBackground = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(sectionId);
        final int selectedTextColor = Settings.getGbsettingsSectionsSortingTitleselectedcolor(sectionId);
        final int normalTextColor = Settings.getGbsettingsSectionsSortingTitlefontColor(sectionId);
        final int textSize = Settings.getGbsettingsSectionsSortingTitlefontSize(sectionId);
        final Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSortingTitlefontUrl(sectionId));

        final int itemNb = tabNames.size();
        mItems = new ArrayList(itemNb);

        FrameLayout.LayoutParams containerParams  = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_height);
        container.setLayoutParams(containerParams);

        final int padding_y = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_vertical_padding);
        final int padding_x = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_horizontal_padding);
        container.setPadding(padding_x,padding_y,padding_x,padding_y);
        container.setBackgroundColor(normalBackground);

        for (int i = 0; i < itemNb; ++i)
        {
            String tabName = (String)tabNames.get(i);
            if (Utils.isStringValid(tabName) && Settings.getGbsettingsSectionsShowuppercase(sectionId))
            {
                tabName = tabName.toUpperCase(CommonConstants.getAppLocale());
            }

            final SortingTabCapsuleItem item = new SortingTabCapsuleItem(context);

            // Set new item's size
            item.setLayoutParams(
                    new LinearLayout.LayoutParams(UiUtils.getScreenDimensions(context).x / 4,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1));

            // The end flags come from the size of tabNames as given, so the last element passed in
            // gets the rounded right end.
            item.initUI(tabName,selectedBackground, normalBackground,
                    selectedTextColor, normalTextColor, textSize, font, (i==0), (i==itemNb-1));

            item.setOnClickListener(new SortTabClickListener(i,listener));

            container.addView(item);
            mItems.add(item);
        }
    }
}
