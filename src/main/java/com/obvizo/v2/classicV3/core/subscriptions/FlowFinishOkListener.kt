/*
 * Ends the subscription flow from an alert dialog: OK and dismiss both call onFlowFinish on the
 * optional callback, and cancel is ignored.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener

class FlowFinishOkListener(private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?) :
    OnAlertDialogClickListener {
    override fun onOkButtonClick() {
        flowListener?.onFlowFinish()
    }

    override fun onCancelButtonClick() {
    }

    override fun onDismiss() {
        flowListener?.onFlowFinish()
    }
}
