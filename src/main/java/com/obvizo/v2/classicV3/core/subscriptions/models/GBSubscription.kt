package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * Common type of what GBSubscriptionManager publishes as subscription details: the products
 * offered on the landing page (GBProductDetails) and the subscriptions a user holds
 * (GBApiSubscription).
 */
abstract class GBSubscription
