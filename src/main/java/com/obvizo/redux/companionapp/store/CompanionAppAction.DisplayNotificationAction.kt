package com.obvizo.redux.companionapp.store

import android.content.Context
import com.obvizo.redux.BaseActionStore

/**
 * Subclasses supply the Context the side effect uses to generate the notification.
 */
abstract class DisplayNotificationAction protected constructor() : BaseActionStore(null, null, null, null, null) {
    abstract val context: Context
}
