/*
 * Dismisses the loading state synchronously, then shows the localized restore-failure popup
 * flagged as coming from IAP validation. The caller's flow does not end when this function
 * returns; it ends later, through the popup listener.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions

private suspend fun GBSubscriptionManager.dismissLoadingAndShowRestoreFailed(flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?) {
    // Dismiss the loading
    AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

    SubscriptionAlertPopup.displayAlertPopup(
        message = Languages.getIAPRestoreFailed(),
        listener = object : OnAlertDialogClickListener {
            // Cancel itself does not call onFlowFinish, so only dismiss or OK end the flow here.
            override fun onCancelButtonClick() {
            }

            override fun onDismiss() {
                // With a null flowListener the popup closes without notifying anyone.
                flowListener?.onFlowFinish()
            }

            override fun onOkButtonClick() {
                flowListener?.onFlowFinish()
            }

        },
        isFromIAPValidation = true
    )
}
