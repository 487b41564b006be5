/*
 * Turns the element lists that ElementsFactoryManager supplies for one browsing mode into lists of
 * indicators, one list per section: body, footer, header and root. Subclasses decide how a single
 * element becomes an indicator through parseElementToIndicator. The mode is fixed when the factory
 * is built and is passed to every lookup. Each getter builds a new raw ArrayList whose order
 * matches the source list.
 */
package com.obvizo.v2.core.roots.indicators;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBrowsingIndicatorFactory {

    /**
     * The mode this factory serves. It is passed unchanged to each ElementsFactoryManager lookup.
     */
    private BrowsingSettings.GBBrowsingModeType mGBBrowsingModeType;

    public AbsBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType browsingModeType) {
        mGBBrowsingModeType = browsingModeType;
    }

    /**
     * Called once per element in list order. Whatever it returns, including null, is added to the
     * result as is.
     */
    protected abstract GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem browsingElement);

    public List getBodyListIndicators() {
        List tmpList = new ArrayList();

        // The singleton is asked on every call, so the result reflects its lists at call time. A
        // null list would make the loop throw NullPointerException.
        List<GBBaseBrowsingElementItem> bodyList = ElementsFactoryManager.getInstance().getBodyListElements(mGBBrowsingModeType);
        for (GBBaseBrowsingElementItem element : bodyList) {
            tmpList.add(parseElementToIndicator(element));
        }

        return tmpList;
    }

    public List getFooterListIndicators() {
        List tmpList = new ArrayList();

        List<GBBaseBrowsingElementItem> footerList = ElementsFactoryManager.getInstance().getFooterListElements(mGBBrowsingModeType);
        for (GBBaseBrowsingElementItem element : footerList) {
            tmpList.add(parseElementToIndicator(element));
        }

        return tmpList;
    }

    public List getHeaderListIndicators() {
        List tmpList = new ArrayList();

        List<GBBaseBrowsingElementItem> headerList = ElementsFactoryManager.getInstance().getHeaderListElements(mGBBrowsingModeType);
        for (GBBaseBrowsingElementItem element : headerList) {
            tmpList.add(parseElementToIndicator(element));
        }

        return tmpList;
    }

    public List getRootListIndicators() {
        List tmpList = new ArrayList();

        List<GBBaseBrowsingElementItem> rootList = ElementsFactoryManager.getInstance().getRootListElements(mGBBrowsingModeType);
        for (GBBaseBrowsingElementItem element : rootList) {
            tmpList.add(parseElementToIndicator(element));
        }

        return tmpList;
    }
}
