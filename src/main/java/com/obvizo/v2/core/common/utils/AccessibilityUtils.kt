package com.obvizo.v2.core.common.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Accessibility common methods.
 */
abstract class AccessibilityUtils {

    companion object {

        /**
         * Method to send an accessibility event.
         * @param context : the context of use.
         * @param text : the String to announce.
         */
        fun announceAccessibilityEvent(context: Context?, text: String?) {
            // Nothing happens without a context or text. Nothing is sent while accessibility is
            // disabled, because sendAccessibilityEvent throws IllegalStateException in that state.
            if(context != null && Utils.isStringNonNull(text)) {
                val accessibilityManager: AccessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if(accessibilityManager.isEnabled) {
                    GBLog.d("AccessibilityUtils", "Announcing: $text")
                    val event = AccessibilityEvent.obtain()
                    // An announcement makes the screen reader speak the text without moving focus.
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(text)
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }
        }
    }
}
