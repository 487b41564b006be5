/*
 * Handles the restore prompt around a token list shared through a Ref.ObjectRef, so tokens added
 * here are seen by every holder of that ref.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import kotlin.jvm.internal.Ref

class RestorePurchasesListener(
    private val restorablePurchasesTokens: Ref.ObjectRef<ArrayList<String?>>,
    private val authPurchasesMap: HashMap<String,*>,
    private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?
) :
    OnAlertDialogClickListener {

    override fun onOkButtonClick() {
        // OK appends every key of authPurchasesMap without filtering duplicates, then transfers
        // the whole list.
        authPurchasesMap.keys.forEach {
            restorablePurchasesTokens.element.add(it)
        }
        GBSubscriptionManager.transferSubscriptions(restorablePurchasesTokens.element, flowListener)
    }

    /**
     * Cancel transfers only the tokens already listed; with an empty list nothing runs, and
     * onFlowFinish is not called.
     */
    override fun onCancelButtonClick() {
        if (!restorablePurchasesTokens.element.isEmpty()) {
            GBSubscriptionManager.transferSubscriptions(restorablePurchasesTokens.element, flowListener)
        }
    }

    override fun onDismiss() {

    }
}
