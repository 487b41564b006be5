/*
 * Builds a horizontal band of icon-and-label items, one per subsection of a section, under a title
 * styled from Settings. initUI must run before selectSubsection: it colors the band and title,
 * then for each subsection builds an off icon and an on icon and adds a
 * CategorieIconCircleBandItem to the container and to mItems in index order. Tapping an item marks
 * only that item as selected and passes its index to the listener, while selectSubsection changes
 * the selection from outside without notifying anyone. Each item draws the icon that matches its
 * own selected state.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieIconCircleBand extends RelativeLayout {
    private static final String TAG = CategorieIconCircleBand.class.getSimpleName();
    private static final int ID = R.layout.categorie_icon_circle_band;

    /**
     * Band items in subsection order, so position i is subsection index i.
     */
    private List mItems;
    private boolean hasBeenInitialized = false;

    public CategorieIconCircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public CategorieIconCircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public CategorieIconCircleBand(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    public boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }

    public void initUI(Context context, String sectionId, RootActivity.SubsectionChangeListener listener) {
        // Set at the start of initUI, so it reads true as soon as initialization begins.
        hasBeenInitialized = true;

        LinearLayout leafContainer = (LinearLayout) findViewById(R.id.categorie_iconcircleband_container);
        int backgroundColor = Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId);
        this.setBackgroundColor(backgroundColor);

        TextView leafTitleTextView = (TextView) findViewById(R.id.categorie_iconcircleband_title);
        int titleColor = Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontColor(sectionId);
        leafTitleTextView.setTextColor(titleColor);

        int titleFontSize = Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontSize(sectionId);
        leafTitleTextView.setTextSize(titleFontSize);

        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId));
        leafTitleTextView.setTypeface(typeface);

        String title = Settings.getGbsettingsSectionsCategoriesIconcircleTitle(sectionId);
        leafTitleTextView.setText(title);

        // The item labels use the same font as the band title.
        typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId));

        int nbSubsections = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        mItems = new ArrayList<CategorieIconCircleBandItem>(nbSubsections);

        // Icons are loaded as squares of this pixel size.
        int size = getResources().getDimensionPixelSize(R.dimen.categorie_iconcircleband_icon_height);

        for (int i = 0; i < nbSubsections; i++) {
            String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);

            // Custom icons are used as is, otherwise the default icon is tinted
            Drawable iconOff;
            String normal_icon_url = Settings.getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(sectionId, i);
            if (Utils.isStringValid(normal_icon_url)) {
                iconOff = DataManager.instance().getSettingsDrawable(normal_icon_url, size, size);
            } else {
                // Without a custom icon, the same base image is loaded for both states and tinted
                // with the normal color here and the selected color below.
                Bitmap iconOffBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i), size, size);
                iconOffBitmap = UiUtils.createColoredBitmap(iconOffBitmap, Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(sectionId));
                iconOff = new BitmapDrawable(getResources(), iconOffBitmap);
            }

            Drawable iconOn;
            String hover_icon_url = Settings.getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(sectionId, i);
            if (Utils.isStringValid(hover_icon_url)) {
                iconOn = DataManager.instance().getSettingsDrawable(hover_icon_url, size, size);
            } else {
                Bitmap iconOnBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i), size, size);
                iconOnBitmap = UiUtils.createColoredBitmap(iconOnBitmap, Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(sectionId));
                iconOn = new BitmapDrawable(getResources(), iconOnBitmap);
            }

            CategorieIconCircleBandItem circleBandItem = new CategorieIconCircleBandItem(context);
            // Labels get the fixed color -1, which as an ARGB int is opaque white, and the fixed
            // size 8 in sp units, rather than values from Settings.
            circleBandItem.initUI(subsectionTitle, iconOn, iconOff, -1, 8, typeface);
            // Each item's listener captures its own index i.
            circleBandItem.setOnClickListener(new IconCircleClickListener(i, listener));

            leafContainer.addView(circleBandItem);
            mItems.add(circleBandItem);
        }
    }

    /**
     * Every item is deselected first, so an out-of-range index leaves all items unselected and
     * only logs a warning.
     */
    public void selectSubsection(int subsectionIndex) {
        try {
            for (CategorieIconCircleBandItem bandItem : (List<CategorieIconCircleBandItem>) mItems) {
                if (bandItem.isSelected()) {
                    bandItem.setSelected(false);
                }
            }

            ((CategorieIconCircleBandItem) mItems.get(subsectionIndex)).setSelected(true);
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + subsectionIndex);
        }
    }

    private class IconCircleClickListener implements OnClickListener {
        int mSubsectionIndex;
        RootActivity.SubsectionChangeListener mListener;

        public IconCircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Comparing by identity selects only the tapped item and clears every other one,
            // including the selection each item gives itself in its initUI.
            for (CategorieIconCircleBandItem bandItem : (List<CategorieIconCircleBandItem>) mItems) {
                bandItem.setSelected(bandItem == v);
            }

            mListener.notifyChangeSubsection(mSubsectionIndex);
        }
    }
}
