/*
 * Static entry point that picks the indicator factory for a browsing mode and asks it for one
 * section's indicators. For body, footer and header lists it then flags the final indicator as
 * last in its group. Root lists come back without that flag. A new factory is created on each
 * call, so nothing is cached between calls. A null or unmapped mode yields a new empty list rather
 * than null.
 */
package com.obvizo.v2.core.roots.indicators;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBrowsingIndicatorFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class BrowsingIndicatorsManager {

    public static List getBodyListIndicators(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        AbsBrowsingIndicatorFactory absBrowsingIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);
        if (absBrowsingIndicatorFactory != null) {
            List bodyListIndicators = absBrowsingIndicatorFactory.getBodyListIndicators();

            // Only the final element is flagged, and earlier ones are left untouched. For example,
            // three indicators set the flag on index 2 alone. The cast requires every item the
            // factory returns to be a GBBaseBrowsingElementIndicator.
            if (!bodyListIndicators.isEmpty())
                ((GBBaseBrowsingElementIndicator) bodyListIndicators.get(bodyListIndicators.size()-1)).setTheLastInTheGroup(true);

            return bodyListIndicators;
        }
        // A fresh empty list, so callers can add to it or iterate over it without a null check.
        return new ArrayList();
    }

    public static List getFooterListIndicators(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        AbsBrowsingIndicatorFactory absBrowsingIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);
        if (absBrowsingIndicatorFactory != null) {
            List footerListIndicators = absBrowsingIndicatorFactory.getFooterListIndicators();

            if (!footerListIndicators.isEmpty())
                ((GBBaseBrowsingElementIndicator) footerListIndicators.get(footerListIndicators.size()-1)).setTheLastInTheGroup(true);

            return footerListIndicators;
        }

        return new ArrayList();
    }

    public static List getHeaderListIndicators(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        AbsBrowsingIndicatorFactory absBrowsingIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);
        if (absBrowsingIndicatorFactory != null) {
            List headerListIndicators = absBrowsingIndicatorFactory.getHeaderListIndicators();

            if (!headerListIndicators.isEmpty())
                ((GBBaseBrowsingElementIndicator) headerListIndicators.get(headerListIndicators.size()-1)).setTheLastInTheGroup(true);

            return headerListIndicators;
        }

        return new ArrayList();
    }

    /**
     * Unlike the other three getters, this one sets no last-in-group flag on the root list.
     */
    public static List getRootListIndicators(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        AbsBrowsingIndicatorFactory absBrowsingIndicatorFactory = getIndicatorFactoryByBrowsingModeType(browsingModeType);
        if (absBrowsingIndicatorFactory != null) {
            return absBrowsingIndicatorFactory.getRootListIndicators();
        }

        return new ArrayList();
    }

    /**
     * Returns null for a null mode and for any enum value without a case here. Every public getter
     * turns that null into an empty list.
     */
    private static AbsBrowsingIndicatorFactory getIndicatorFactoryByBrowsingModeType(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        // A switch on a null enum throws NullPointerException, so this check is what lets a null
        // mode fall through to null.
        if (browsingModeType != null) {
            switch (browsingModeType) {
                case BROWSING_MODE_SLATE:
                    return new SlateBrowsingIndicatorFactory(browsingModeType);
                case BROWSING_MODE_SWIPE:
                    return new SwipeBrowsingIndicatorFactory(browsingModeType);
                case BROWSING_MODE_TABBAR:
                    return new TabBarBrowsingIndicatorFactory(browsingModeType);
                case BROWSING_MODE_OLDGRID:
                    return new OldGridBrowsingIndicatorFactory(browsingModeType);
                case BROWSING_MODE_LITTLE_SWIPE:
                    return new LittleSwipeBrowsingIndicatorFactory(browsingModeType);
                case BROWSING_MODE_FLOATINGTABBAR:
                    return new FloatingTabBarBrowsingIndicatorFactory(browsingModeType);
            }
        }
        return null;
    }
}
