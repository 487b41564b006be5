package com.obvizo.redux.companionapp.store

import android.content.Context
import com.obvizo.redux.BaseActionStore

/**
 * Subclasses supply the Context the side effect uses to dismiss the notification.
 */
abstract class DismissNotificationAction protected constructor() : BaseActionStore(null, null, null, null, null) {
    abstract val context: Context
}
