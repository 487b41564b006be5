/*
 * Cell view for ad widgets that adds nothing to the common widget cell. Its findViews does
 * nothing, and the ad view is placed in getContent() later by GBWidgetAdsIndicator.
 */
package com.obvizo.v2.ads.core.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WAdsCell extends WidgetCommonCell {
    public WAdsCell(Context context) {
        super(context);
    }

    public WAdsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WAdsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
    }
}
