package com.obvizo.v2.core.widgets.content.users.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.widgets.common.views.WCommonBannerClassicCell;

/**
 * Card of the users banner: the user's picture (square or round, see
 * {@link WCommonBannerClassicCell#THUMB_ROUND}) above the display name, the infos line and the
 * distance.
 */
public class WUserBannerClassicCell extends WCommonBannerClassicCell {

    public WUserBannerClassicCell(Context context) {
        super(context);
    }

    public WUserBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WUserBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The classic banner parameters, under the users cell's name.
     */
    public static class WUsersBannerClassicCellUIParameters extends WCommonBannerClassicCellUIParameters {

        @Override
        public WUsersBannerClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            return this;
        }
    }
}
