package com.obvizo.redux.companionapp.store

import android.content.Context
import com.obvizo.redux.BaseActionStore

/**
 * Carries the Context the side effect uses to generate the notification.
 */
class DisplayNotificationAction(val context: Context) : BaseActionStore(null, null, null, null, null)
