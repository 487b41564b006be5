/*
 * Handles the transfer prompt: OK passes the shared token list and callback to
 * transferSubscriptions, cancel ends the flow, and dismiss does nothing.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import kotlin.jvm.internal.Ref

class TransferSubscriptionsListener(
    private val restorablePurchasesTokens: Ref.ObjectRef<ArrayList<String?>>,
    private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?
) :
    OnAlertDialogClickListener {

    override fun onOkButtonClick() {
        // The list is read through the ref at click time, so tokens added after construction are
        // included.
        GBSubscriptionManager.transferSubscriptions(restorablePurchasesTokens.element, flowListener)
    }

    override fun onCancelButtonClick() {
        flowListener?.onFlowFinish()
    }

    override fun onDismiss() {

    }
}
