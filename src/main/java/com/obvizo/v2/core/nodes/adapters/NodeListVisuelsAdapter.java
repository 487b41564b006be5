/*
 * Builds the rows of the visuals list of child sections. The constructor reads every template
 * setting for the section once and pre-builds one icon per target into mIcons, whose indexes match
 * mTargets. getView then reuses or creates a NodeListVisuelsCell, sizes the first row around the
 * navbar, and binds the title, title colour, picture path and icon. In colour mode no picture path
 * is passed; instead the cell's background is set to the target's colour with its opacity applied.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Adapter of the "visuals" node list: one large NodeListVisuelsCell per child section (the
 * section's "targets"), showing its picture (or, in the colour template, its colour) with its
 * title and icon. Each row's tag is its section id, which the fragment's click listener reads.
 */
public class NodeListVisuelsAdapter extends BaseAdapter {

    private final String mSectionId;
    private final String mTemplate;
    /**
     * Child section ids in row order; a list position indexes both this array and mIcons.
     */
    private final String[] mTargets;
    private final SimpleNavbarFragment mFragment;
    /**
     * Chooses per row between a background picture and a background colour, and forces the image
     * effect to NONE.
     */
    private final boolean mIsColorMode;

    private final Typeface mTitleTypeface;
    private final int mTitleSize;
    private final boolean mShowIcon;
    private final boolean mShowTitle;
    private final boolean mImageUnderNavbar;
    private final SettingsConstants.EffectImage mEffectImage;
    private final SettingsConstants.VerticalAlign mVerticalAlign;
    private final SettingsConstants.HorizontalAlign mHorizontalAlign;
    private final GBSettingsShape mShape;

    private final int mMarginLeft;
    private final int mMarginRight;
    /**
     * Base row height in pixels; getView adds the navbar height to it only for the first row under
     * a translucent navbar.
     */
    private final int mCellHeight;
    /**
     * Bottom gap passed to every cell on each refresh.
     */
    private final int mCellSpacing;
    private final int mNavbarHeight;

    /**
     * Same length as mTargets; an entry stays null when the target has no icon URL or its bitmap
     * is not available, and that null is passed to the cell as is.
     */
    private final Drawable[] mIcons;

    /**
     * Reads the template settings and builds every icon up front; getView only binds them.
     */
    public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        mSectionId = sectionId;
        mFragment = fragment;
        mIsColorMode = isColorMode;
        // Read first because most of the lookups below are keyed on both the section id and this
        // template.
        mTemplate = Settings.getGbsettingsSectionsTemplateString(sectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, mTemplate));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, mTemplate);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, mTemplate, isColorMode);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, mTemplate);
        mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
        // The colour template has no picture, so no effect over it.
        mEffectImage = isColorMode ? SettingsConstants.EffectImage.NONE : Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, mTemplate);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, mTemplate);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, mTemplate);
        mShape = Settings.getGbsettingsSectionsShape(sectionId);

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        final Resources res = context.getResources();
        mCellHeight = res.getDimensionPixelSize(R.dimen.node_visuels_cell_height);
        // Cells with side margins are set apart by the same space below each of them.
        mCellSpacing = (mMarginLeft > 0 || mMarginRight > 0) ? (mMarginLeft > 0 ? mMarginLeft : mMarginRight) : 0;
        // Used only by getView, for the first row.
        mNavbarHeight = NavbarUtils.getNavbarHeight(sectionId);

        // Built at its full size before the loop, so a skipped target keeps a null slot and later
        // indexes do not shift.
        mIcons = new Drawable[mTargets.length];
        for (int i = 0; i < mTargets.length; i++) {
            String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
            Bitmap icon = iconUrl != null ? DataManager.instance().getSettingsBitmap(iconUrl) : null;
            if (icon == null) {
                continue;
            }
            // Icons flagged as coloured are used as they are; others take the target's texture or
            // icon colour.
            if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
                mIcons[i] = new BitmapDrawable(res, icon);
            } else {
                String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, mTemplate, mTargets[i]);
                Bitmap texture = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
                int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, mTemplate, mTargets[i]);
                // The texture may be null here; the colour is passed either way and the helper
                // picks between them.
                mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(icon, texture, iconColor));
            }
        }
    }

    @Override
    public int getCount() {
        return mTargets != null ? mTargets.length : 0;
    }

    @Override
    public String getItem(int position) {
        return mTargets[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NodeListVisuelsCell cell;
        // A reused cell was already set up by initUI with these same adapter-wide values, so only
        // the per-row refresh runs again.
        if (convertView instanceof NodeListVisuelsCell) {
            cell = (NodeListVisuelsCell) convertView;
        } else {
            cell = new NodeListVisuelsCell(parent.getContext());
            cell.initUI(mTitleTypeface, mTitleSize, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign,
                    false, mMarginLeft, mMarginRight, mShape);
        }

        final String target = mTargets[position];
        // True only when a navbar exists, it is translucent and the section asks for its image to
        // run under it.
        boolean underTranslucentNavbar = mFragment.mNavbar != null && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar;

        // The first cell starts below the navbar, or runs under a translucent one with its title
        // pushed below it.
        int extraTop = 0;
        // Recomputed from the base values on every call, so a reused cell that was the first row
        // gets normal sizes back when it shows another row.
        int cellHeight = mCellHeight;
        int titleTopMargin = 0;
        // For example, with a 200 px cell and a 56 px navbar: under a translucent navbar the
        // height becomes 256 and the title margin 56 with no extra top; otherwise the extra top is
        // 56 and the height stays 200.
        if (position == 0) {
            if (underTranslucentNavbar) {
                cellHeight += mNavbarHeight;
                titleTopMargin = mNavbarHeight;
            } else {
                extraTop = mNavbarHeight;
            }
        }

        // A null path in colour mode leaves the cell without a background picture.
        String imagePath = mIsColorMode ? null
                : Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplate, target);
        cell.refresh(Settings.getGbsettingsSectionsPrettytitle(target),
                Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplate, target),
                imagePath, mIcons[position], extraTop, cellHeight, titleTopMargin, mCellSpacing);

        // Only the colour template sets a background colour here; the image template relies on the
        // picture passed to refresh.
        if (mIsColorMode) {
            cell.setBackgroundColor(UiUtils.addOpacity(
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplate, target),
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplate, target)));
        }

        // NodeListVisuelsFragment reads the section to open from the row's tag.
        cell.setTag(target);
        // Screen readers announce the same title the cell shows.
        cell.setContentDescription(Settings.getGbsettingsSectionsPrettytitle(target));
        return cell;
    }
}
