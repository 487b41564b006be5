/*
 * Opens the two sleep-mode popups as dialog fragments on the hosting activity: one for picking a
 * timer duration and one for showing the time left. Each call builds a new fragment through its
 * newInstance and commits an add transaction tagged with that fragment's TAG.
 */
package com.obvizo.v2.core.common.music.sleepmode

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeRemainingTimePopupFragment
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeTimePickerPopupFragment

object SleepModePopupManager {

    private val TAG = SleepModePopupManager::class.java.simpleName

    fun initializeTimePickerPopup(context: Context, sectionId: String, playlistId: String) {
        // The context must be a FragmentActivity or the cast throws. commitAllowingStateLoss lets
        // the add go through even after the activity has saved its state.
        val ft = (context as FragmentActivity).supportFragmentManager.beginTransaction()
        ft.add(
            SleepModeTimePickerPopupFragment.newInstance(sectionId, playlistId),
            SleepModeTimePickerPopupFragment.TAG
        )
            .commitAllowingStateLoss()
    }

    fun initializeTimeRemainingPopup(context: Context, sectionId: String) {
        val ft = (context as FragmentActivity).supportFragmentManager.beginTransaction()
        ft.add(
            SleepModeRemainingTimePopupFragment.newInstance(sectionId),
            SleepModeRemainingTimePopupFragment.TAG
        )
            .commitAllowingStateLoss()
    }
}
