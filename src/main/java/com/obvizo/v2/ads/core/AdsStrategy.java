/*
 * Builds the ordered list of ad items that both ad managers walk, once per instance, by passing
 * each entry of the ads strategy JSON from the settings to the ads module's item factory. The list
 * stays null when the ads module is inactive or no strategy is set. reset drops the instance, so
 * the next getInstance reads the settings again.
 */
package com.obvizo.v2.ads.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

import java.util.ArrayList;

public class AdsStrategy {

    private static AdsStrategy mSingleStrategy;

    private ArrayList mAdItemsList;

    private AdsStrategy()
    {
        initAdItems();
    }

    public static AdsStrategy getInstance()
    {
        if (mSingleStrategy == null)
            mSingleStrategy = new AdsStrategy();
        return mSingleStrategy;
    }

    private void initAdItems()
    {
        if (AdsModuleManager.getInstance().isModuleActivated())
        {
            int size;

            JsonNode strategy = Settings.getGbsettingsAdsStrategy();
            if (strategy != null)
            {
                mAdItemsList = new ArrayList();

                // The number of entries is taken from a separate setting, not from the JSON node
                // itself.
                size = Settings.getGbsettingsAdsStrategyCount();

                for (int i = 0; i < size; i++)
                {
                    mAdItemsList.add(((IAdsModuleInterface)AdsModuleManager.getInstance().getBridgeImplementation()).factoryAdItemsFromJson(strategy.get(i)));
                }
            }
        }
    }

    public static void reset()
    {
        mSingleStrategy = null;
    }

    /**
     * Matches identifiers case-insensitively and returns the first match. Returns null for an
     * invalid identifier, a missing strategy or no match.
     */
    public AdItem getAditemByIdentifier(String identifier)
    {
        AdItem item = null;

        if (mAdItemsList != null && Utils.isStringValid(identifier))
        {
            for (AdItem adItem : (ArrayList<AdItem>) getStrategyAdItems())
            {
                if (adItem != null && Utils.isStringValid(adItem.getIdentifier()) && adItem.getIdentifier().equalsIgnoreCase(identifier))
                {
                    item = adItem;
                    break;
                }
            }
        }

        return item;
    }

    public ArrayList getStrategyAdItems()
    {
        return mAdItemsList;
    }
}
