package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UI parameters shared by the list cells of a section, read from that section's settings by
 * generateParameters(). Cell parameters extend it, call super.generateParameters() and add their
 * own values.
 */
public class CommonListCellBaseUIParameters extends BaseUIParameters {

    public String mSectionId;

    public boolean mShowInfos;
    public boolean mShowSummary;
    public boolean mShowThumb;
    public boolean mIsRtl;

    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;

    /**
     * List background colour with the list opacity applied.
     */
    public int mCellBackgroundColor;
    public int mBorderColor;

    public SettingsConstants.SeparatorType mDividerType;
    public int mDividerColor;

    public SettingsConstants.ThumbFormat mThumbFormat;
    public SettingsConstants.ThumbPosition mThumbPosition;
    public Bitmap mDefaultBitmap;
    /**
     * Colour shown behind a missing thumbnail; no section setting gives one, so it stays
     * transparent unless a subclass sets it.
     */
    public int mDefaultThumbColor;
    public int mCesureOffset;

    public GBSettingsShape mBackgroundShape;
    public GBSettingsShape mThumbShape;
    /**
     * Shadow of the cards of the section (grenadine cells).
     */
    public GBSettingsShadow mShadow;

    public int mMarginLeft;
    public int mMarginTop;
    public int mMarginRight;
    public int mMarginBottom;

    public CommonListCellBaseUIParameters() {

    }

    /**
     * Reads the section's list settings into these parameters.
     *
     * @return this
     */
    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);

        mCellBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);

        mBackgroundShape = Settings.getGbsettingsSectionsShape(sectionId);
        mThumbShape = mBackgroundShape;
        mShadow = Settings.getGbsettingsSectionsShadow(sectionId);

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
        mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

        return this;
    }

    /**
     * Whether the cell is drawn away from the sides of the list; cell types that always are
     * return true.
     */
    public boolean hasHorizontalMargins() {
        return mMarginLeft > 0 || mMarginRight > 0;
    }
}
