package com.obvizo.v2.classicV3.core.subscriptions.models;

/**
 * Abstract with no members, so only concrete subclasses can be instantiated.
 */
public abstract class GBPurchase {
}
