package com.obvizo.v2.core.widgets;

/**
 * Parameters of the "une" (headline) cells: the widget parameters, with the title, subtitle and
 * text fonts taken from the widget's une fonts ("uneTitleFont", "uneSubtitleFont", "uneTextFont").
 */
public class WidgetUneUIParameters extends WidgetCommonBaseUIParameters {

    @Override
    public WidgetUneUIParameters generateWidgetParameters(String sectionId, String widgetId) {
        super.generateWidgetParameters(sectionId, widgetId);

        mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
        mTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);

        return this;
    }
}
