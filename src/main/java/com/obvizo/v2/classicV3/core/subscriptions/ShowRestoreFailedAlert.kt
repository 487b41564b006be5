/*
 * Shows the localized restore-failure popup, marked as coming from IAP validation, without
 * dispatching any loading action. The caller's flow is finished only from the popup's dismiss or
 * OK callbacks.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.core.data.languages.Languages

private fun GBSubscriptionManager.showRestoreFailedAlert(flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?) {
    SubscriptionAlertPopup.displayAlertPopup(
        message = Languages.getIAPRestoreFailed(),
        listener = object : OnAlertDialogClickListener {
            // Cancel calls nothing, so it does not finish the flow.
            override fun onCancelButtonClick() {
            }

            override fun onDismiss() {
                flowListener?.onFlowFinish()
            }

            override fun onOkButtonClick() {
                flowListener?.onFlowFinish()
            }

        },
        isFromIAPValidation = true
    )
}
