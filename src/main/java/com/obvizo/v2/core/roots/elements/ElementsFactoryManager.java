/*
 * Process-wide registry that hands out one cached AbsElementsFactory per browsing mode and
 * forwards list, lookup and reset calls to it. Each public method resolves the factory through
 * getElementsFactoryByBrowsingModeType, which creates the mode's factory on first request and
 * stores it in mapFactories. When no factory results (a null mode or the mosaic mode), the list
 * methods return a new empty list, the finders return null and resetElements does nothing.
 */
package com.obvizo.v2.core.roots.elements;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ghost.GhostBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementsFactory;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementsFactory;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementsFactoryManager {

    /**
     * Created on the first getInstance call; the null check and assignment are not synchronized.
     */
    private static ElementsFactoryManager instance;
    /**
     * Browsing mode to its factory. A factory is created once per mode and then reused, so its
     * cached lists last until resetElements.
     */
    private Map mapFactories;

    private ElementsFactoryManager() {
        super();
        mapFactories = new HashMap<>();
    }

    public static ElementsFactoryManager getInstance() {
        if (instance == null) {
            instance = new ElementsFactoryManager();
        }
        return instance;
    }

    /**
     * Clears that mode's cached lists and maps so the next request re-reads settings. The factory
     * object itself stays registered.
     */
    public void resetElements(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        AbsElementsFactory elementFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementFactory != null) {
            elementFactory.resetData();
        }
    }

    /**
     * Callers never get null here: a mode without a factory yields a new empty list on each call.
     */
    public List getRootListElements(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        List list;
        AbsElementsFactory elementFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementFactory != null) {
            list = elementFactory.getRootListElements();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public List getBodyListElements(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        List list;
        AbsElementsFactory elementFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementFactory != null) {
            list = elementFactory.getBodyListElements();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public List getHeaderListElements(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        List list;
        AbsElementsFactory elementFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementFactory != null) {
            list = elementFactory.getHeaderListElements();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    public List getFooterListElements(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        List list;
        AbsElementsFactory elementFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        if (elementFactory != null) {
            list = elementFactory.getFooterListElements();
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns null both when the mode has no factory and when the factory finds nothing.
     */
    public GBBaseBrowsingElementItem findElementBySectionId(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType, String sectionId) {
        AbsElementsFactory elementFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        return elementFactory != null ? elementFactory.findElementBySectionId(sectionId) : null;
    }

    public GBBaseBrowsingElementItem findElementByElementId(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType, String elementId) {
        AbsElementsFactory elementFactory = getElementsFactoryByBrowsingModeType(gbBrowsingModeType);
        return elementFactory != null ? elementFactory.findElementByElementId(elementId) : null;
    }

    /**
     * Resolves and lazily creates the factory for a mode; a null mode returns null without
     * touching the map.
     */
    private AbsElementsFactory getElementsFactoryByBrowsingModeType(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        AbsElementsFactory elementsFactory = null;
        if (gbBrowsingModeType != null) {
            elementsFactory = (AbsElementsFactory) mapFactories.get(gbBrowsingModeType);
            if (elementsFactory == null) {
                switch (gbBrowsingModeType) {
                    case BROWSING_MODE_SLATE:
                        elementsFactory = new SlateBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_LITTLE_SWIPE:
                        elementsFactory = new LittleSwipeBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    // Mosaic leaves elementsFactory null, so nothing is cached and every call for
                    // this mode takes the no-factory path again.
                    case BROWSING_MODE_MOSAIC:
                        break;
                    case BROWSING_MODE_OLDGRID:
                        elementsFactory = new OldGridBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_SWIPE:
                        elementsFactory = new SwipeBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_TABBAR:
                        elementsFactory = new TabBarBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_FLOATINGTABBAR:
                        elementsFactory = new FloatingTabBarBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    case BROWSING_MODE_GHOST:
                        elementsFactory = new GhostBrowsingElementsFactory(gbBrowsingModeType);
                        break;
                    // Any mode not listed above falls back to DefaultElementsFactory, which is
                    // cached like the others.
                    default:
                        elementsFactory = new DefaultElementsFactory(gbBrowsingModeType);
                        break;
                }
                // Only a non-null factory is stored, so a null result is never cached in the map.
                if (elementsFactory != null) {
                    mapFactories.put(gbBrowsingModeType, elementsFactory);
                }
            }
        }
        return elementsFactory;
    }
}
