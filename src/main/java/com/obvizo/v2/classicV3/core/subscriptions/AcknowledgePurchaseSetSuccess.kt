/*
 * Sets GBSubscriptionManager's shared purchase flow state to SUCCESS; LiveData value assignment
 * needs the main thread.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState

internal fun acknowledgePurchaseSetSuccess(){
    GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.SUCCESS
}
