package com.obvizo.v2.modules.externalStats.interfaces;

import com.obvizo.v2.core.data.commerce.models.GBVariant;
import com.obvizo.v2.modules.commerce.data.types.BagActionType;

/**
 * Shopping events told to the external stats providers (IExternalStatsModuleInterface
 * .getCommerceStatsManager).
 */
public interface ICommerceStatsInterface {

    /**
     * A change of the shopping bag: quantity items of variant (negative when removed).
     */
    void trackCartEvent(GBVariant variant, long quantity, BagActionType actionType);
}
