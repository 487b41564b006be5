package com.obvizo.v2.core.widgets.common.header;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;

/**
 * Parameters of a widget's header row: the widget parameters, with the header's own font,
 * background, separator colour and title alignment ("header" object of the widget settings).
 */
public class WidgetHeaderUIParameters extends WidgetCommonBaseUIParameters {

    /**
     * Alignment of the header title; LEFT when the widget sets none.
     */
    public WidgetsSettingsConstants.HorizontalAlign mHorizontalAlign = WidgetsSettingsConstants.HorizontalAlign.LEFT;

    @Override
    public WidgetHeaderUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        super.generateWidgetParameters(sectionId, widgetId);

        // The header row draws its title with the header font, not the items' title font.
        mTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
        mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
        mDividerColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);

        WidgetsSettingsConstants.HorizontalAlign align = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
        mHorizontalAlign = align != null ? align : WidgetsSettingsConstants.HorizontalAlign.LEFT;

        return this;
    }
}
