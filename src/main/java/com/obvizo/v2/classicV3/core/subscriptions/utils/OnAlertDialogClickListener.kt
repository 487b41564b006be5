package com.obvizo.v2.classicV3.core.subscriptions.utils

/**
 * Answers of a SubscriptionAlertPopup. onDismiss is called only when the popup closes without
 * either button (back key, touch outside, no screen to show it on).
 */
interface OnAlertDialogClickListener {
    fun onOkButtonClick()
    fun onCancelButtonClick()
    fun onDismiss()
}
