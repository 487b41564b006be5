/*
 * Turns alert-dialog clicks into the end of the subscription flow: OK and dismiss both call
 * onFlowFinish on the optional callback, while cancel does nothing.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener

class FlowFinishDismissListener(private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?) :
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
