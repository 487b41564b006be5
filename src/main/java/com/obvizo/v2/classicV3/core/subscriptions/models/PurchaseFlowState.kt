package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * State of the purchase or restore flow published by GBSubscriptionManager. UNKNOWN is the
 * neutral state, set again once a result has been handled.
 */
enum class PurchaseFlowState {
    UNKNOWN,
    SUCCESS,
    FAILED
}
