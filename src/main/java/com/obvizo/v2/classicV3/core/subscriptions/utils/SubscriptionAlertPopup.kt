package com.obvizo.v2.classicV3.core.subscriptions.utils

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.FlowFinishOkListener
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.languages.Languages

/**
 * Alerts of the subscription flows, shown over the foreground activity. Callers may be on any
 * thread: the dialog is always built on the main thread.
 */
object SubscriptionAlertPopup {

    private val TAG = SubscriptionAlertPopup::class.java.simpleName

    /**
     * Shows message with an OK button. A cancel button is added when a listener waits for the
     * answer and the popup is not the mere result of an IAP validation (isFromIAPValidation),
     * which only has to be acknowledged.
     */
    fun displayAlertPopup(
        message: String,
        listener: OnAlertDialogClickListener? = null,
        isFromIAPValidation: Boolean = false
    ) {
        Handler(Looper.getMainLooper()).post {
            val activity = GBApplication.getForegroundActivity()
            if (activity == null || activity.isFinishing) {
                // Nobody can answer: the flow is told the popup went away.
                GBLog.w(TAG, "No foreground activity to display: $message")
                listener?.onDismiss()
                return@post
            }

            // Button answers must not also count as a dismissal.
            var answered = false
            val builder = AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(Languages.getOk()) { _, _ ->
                    answered = true
                    listener?.onOkButtonClick()
                }
            if (listener != null && !isFromIAPValidation) {
                builder.setNegativeButton(Languages.getCancel()) { _, _ ->
                    answered = true
                    listener.onCancelButtonClick()
                }
            }
            builder.setOnDismissListener {
                if (!answered) {
                    listener?.onDismiss()
                }
            }
            builder.show()
        }
    }

    /**
     * Same popup for a flow callback: OK or a dismissal finishes the flow.
     */
    fun displayAlertPopup(
        message: String,
        callback: GBSubscriptionManager.ISubscriptionFlowCallback?,
        isFromIAPValidation: Boolean = false
    ) {
        displayAlertPopup(message, FlowFinishOkListener(callback), isFromIAPValidation)
    }
}
