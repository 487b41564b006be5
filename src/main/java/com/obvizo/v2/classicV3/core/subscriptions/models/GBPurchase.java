package com.obvizo.v2.classicV3.core.subscriptions.models;

/**
 * A store purchase known to the billing module; only concrete subclasses can be instantiated.
 */
public abstract class GBPurchase {

    /**
     * True once the purchase has been acknowledged, so that it can be restored or transferred.
     */
    public abstract boolean isAcknoledged();
}
