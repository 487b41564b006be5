package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.WeakHashMap

/**
 * Keeps one activity-result launcher per living activity. GBApplicationLifecycleHandler registers
 * each activity when it is created (registration must happen before the activity is started) and
 * unregisters it when it is destroyed.
 */
object ActivityResultManager {

    private const val TAG = "ActivityResultManager"

    private val launchers = WeakHashMap<Activity, ActivityResultLauncher<Intent>>()

    /**
     * Only ComponentActivity subclasses own an activity result registry; other activities are
     * skipped. Registering the same activity twice keeps the first launcher.
     */
    fun registerForActivityResult(activity: Activity) {
        if (activity !is ComponentActivity || launchers.containsKey(activity)) {
            return
        }
        val activityName = activity.javaClass.simpleName
        launchers[activity] = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            GBLog.d(TAG, "Result " + result.resultCode + " received by " + activityName)
        }
    }

    /**
     * Drops the activity's launcher and releases its registration.
     */
    fun unRegisterActivity(activity: Activity) {
        launchers.remove(activity)?.unregister()
    }
}
