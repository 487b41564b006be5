/*
 * Sets the shared purchase-flow live state to SUCCESS, then tells the optional flow callback that
 * the flow has finished.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState

private fun GBSubscriptionManager.notifyPurchaseFlowSuccess(flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?) {
    // Publish the successful purchase flow state
    mOnPurchaseFlowStateLive.value = PurchaseFlowState.SUCCESS

    flowListener?.onFlowFinish()
}
