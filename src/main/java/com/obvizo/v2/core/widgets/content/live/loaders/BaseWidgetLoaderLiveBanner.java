/*
 * Builds the single banner item of a live widget from a fetched content list.
 * createGBWidgetItemsFromDataList rebuilds mWidgetItems from scratch. It takes the first
 * GBLivePlus of the list and wraps it in a GBWidgetLive of the subclass's item type, with borders,
 * margins and corners set. It also attaches a click handler that navigates to the widget's
 * section. Subclasses only choose the item type.
 */
package com.obvizo.v2.core.widgets.content.live.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;

import java.util.List;

/**
 * Base of the live widgets of a LIVEPLUS section: one banner of the given item type showing the
 * section's live, built from the first live item of the feed. Tapping it opens the live section.
 */
public abstract class BaseWidgetLoaderLiveBanner extends WidgetLoaderContent {

    /**
     * Item type of the banner, fixed by the subclass constructor: 41 for the classic banner and 42
     * for the minimal one.
     */
    private final int mCellType;

    protected BaseWidgetLoaderLiveBanner(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, int cellType) {
        super(context, widgetId, listener);
        mCellType = cellType;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List list) {
        mWidgetItems.clear();
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        GBLivePlus live = null;
        // Scans in order and stops at the first GBLivePlus. Other item types are skipped and any
        // later lives are ignored, so [article, live A, live B] yields a banner for live A only.
        for (int i = 0; i < list.size() && live == null; i++) {
            if (list.get(i) instanceof GBLivePlus) {
                live = (GBLivePlus) list.get(i);
            }
        }

        // Without a live item the widget stays empty.
        if (live != null) {
            // When the header is shown it takes the top border and margin, so the banner drops
            // them. With headerEnabled true this gives setShowBorderTop(false) and
            // setShoulApplyMarginTop(false), while the bottom border and margin stay on.
            mWidgetItems.add(new GBWidgetLive.Builder(mWidgetId, mCellType)
                    .setLive(live)
                    .setId(live.getId())
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(!headerEnabled)
                    .setShowBorderBottom(true)
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldApplyTopCorners(true)
                    .setShouldApplyBottomCorners(true)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sub-category index is read at tap time, not when the item is
                            // built. It goes both into the link "section=<id>&cat=<index>" after
                            // the custom scheme and into navigateToSection.
                            final String index = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
                                    CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + index, null),
                                    mParentSectionWidgetId, index);
                        }
                    })
                    .build());
        }

        // Runs whether or not a banner was added, so an empty result is reported too.
        notifyDataRefreshed();
    }
}
