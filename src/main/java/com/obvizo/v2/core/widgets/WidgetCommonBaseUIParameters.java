/*
 * Builds the display parameters of one widget by reading each WidgetsSettings value for its id
 * into the inherited list-cell fields and this class's own fields. Call generateWidgetParameters;
 * generateParameters returns null and does nothing. The banner variant runs the same steps and
 * then forces a transparent widget background. Both methods fill the object in place and return
 * it, so a call can be chained.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBMargins;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Common Widget param class.
 */
public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters
{
    public String mWidgetId;
    public GBSettingsFont mTextsFont;
    public String mInfosContentType;
    public String mTextContentType;
    public boolean mOpenExternal;
    public int mWidgetBackgroundColor;
    public GBSettingsGradient mWidgetBackgroundGradient;

    /**
     * Returns null and sets nothing; the calls below discard its result.
     */
    @Override
    public CommonListCellBaseUIParameters generateParameters(String sectionId)
    {
        //Don't use this one!
        return null;
    }

    public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId)
    {
        generateParameters(sectionId);

        mSectionId = sectionId;
        mWidgetId = widgetId;

        mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
        mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(widgetId);

        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
        float cellBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId);
        // Merges the separate opacity setting into the cell color; the widget background color
        // below works the same way.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, cellBackgroundOpacity);
        mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
        mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
        mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbformat(widgetId);
        mCesureOffset = WidgetsSettings.getGbsettingsWidgetsCesuresummary(widgetId);

        mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);

        mDividerType = WidgetsSettings.getGbsettingsWidgetsSeparatortype(widgetId);
        mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);

        // Loads the default thumb bitmap from its settings URL; if none is available, a bitmap of
        // the default thumb color is generated instead.
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(WidgetsSettings.getGbsettingsWidgetsDefaultthumbImageurl(widgetId));
        mDefaultThumbColor = WidgetsSettings.getGbsettingsWidgetsDefaultThumbColor(widgetId);
        if(mDefaultBitmap == null)
        {
            mDefaultBitmap = UiUtils.generateColorBitmap(mDefaultThumbColor);
        }

        mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId);
        float widgetBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId);
        mWidgetBackgroundColor = UiUtils.addOpacity(mWidgetBackgroundColor, widgetBackgroundOpacity);

        // Margins come from one settings object, with the second argument fixed to true.
        GBMargins gbMargins = WidgetsSettings.getGbsettingsWidgetsMargin(widgetId, true);
        mMarginLeft = gbMargins.getMarginLeft();
        mMarginTop = gbMargins.getMarginTop();
        mMarginRight = gbMargins.getMarginRight();
        mMarginBottom = gbMargins.getMarginBottom();
               
        mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId);
        
        mInfosContentType = WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetId);
        mTextContentType = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetId);
        mOpenExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(widgetId);
        
        //Widget background gradient
        mWidgetBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsWidgetBackgroundcolorgradient(widgetId);
        // mWidgetId was just set to widgetId; the same shape setting drives both the background
        // and the thumb.
        mBackgroundShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId);
        mThumbShape = WidgetsSettings.getGbsettingsWidgetsShape(mWidgetId);

        return this;
    }

    public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String sectionId, String widgetId)
    {
    	generateParameters(sectionId);
        generateWidgetParameters(sectionId, widgetId);
        // Must come after generateWidgetParameters, which would otherwise overwrite the
        // transparent color with the configured one.
        mWidgetBackgroundColor = Color.TRANSPARENT;

        return this;
    }
}
