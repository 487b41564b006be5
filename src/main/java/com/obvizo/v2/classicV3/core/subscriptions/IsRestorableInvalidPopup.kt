/*
 * Shows the localized invalid-restore alert; OK or dismissing it ends the flow through
 * FlowFinishDismissListener, and cancel does nothing.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.core.data.languages.Languages

fun showRestoreInvalidPopup(flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?) {
    SubscriptionAlertPopup.displayAlertPopup(
        Languages.getIAPRestoreInvalid(),
        FlowFinishDismissListener(flowListener),
        true
    )
}
