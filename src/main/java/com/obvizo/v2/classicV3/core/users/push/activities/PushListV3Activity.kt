/*
 * Shows the push screen for one section and picks its content from the system notification
 * setting. When notifications are off it shows PushDisabledV3Fragment, and when they are on it
 * shows PushListV3Fragment. The choice is made again on every resume. startActivity puts the
 * section id into the intent and picks the opening transition from the section's detail-opening
 * animation setting, and finish picks the closing transition from the same setting. onCreate
 * stores the id, then passes it to the login utility and, in COVER mode, to the transparency
 * helper.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R as CoreR
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushDisabledV3Fragment
import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class PushListV3Activity : FragmentActivity() {

    companion object {
        /**
         * Intent extra key for the section id; onCreate turns a missing value into an empty
         * string.
         */
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context: Context,
                          sectionId: String) {
            val intent = Intent(context, PushListV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so a non-Activity context opens
            // the screen with the default transition.
            if (context is Activity) {
                // In COVER mode both animations are stay_animation, so the screen appears without
                // sliding; every other mode slides it in sideways.
                if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == DetailOpeningAnimationType.COVER) {
                    context.overridePendingTransition(CoreR.anim.stay_animation, CoreR.anim.stay_animation)
                } else {
                    context.overridePendingTransition(CoreR.anim.activity_forward_enter_lateral_animation,
                                                      CoreR.anim.activity_forward_exit_lateral_animation)
                }
            }
        }
    }

    private val LAYOUT_ID: Int = R.layout.push_list_v3_activity
    private var mSectionId: String = ""

    override fun finish() {
        super.finish()
        val enterAnimation: Int
        val exitAnimation: Int
        // In COVER mode the screen closes with the back lateral pair; in every other mode finish
        // plays the same forward lateral pair used on opening.
        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            enterAnimation = CoreR.anim.activity_back_enter_lateral_animation
            exitAnimation = CoreR.anim.activity_back_exit_lateral_animation
        } else {
            enterAnimation = CoreR.anim.activity_forward_enter_lateral_animation
            exitAnimation = CoreR.anim.activity_forward_exit_lateral_animation
        }
        overridePendingTransition(enterAnimation, exitAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty default keeps mSectionId non-null, so the Settings lookups receive "" when the
        // extra is absent.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""
        setContentView(LAYOUT_ID)
        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)

        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            UiUtils.setActivityTransparent(this)
        }
    }

    override fun onResume() {
        // Runs on every resume, so a notification setting changed while the screen was away picks
        // the matching fragment on return.
        resetDisplayedFragment()
        super.onResume()
    }

    /**
     * Matches by simple class name against each fragment the manager holds; with no fragments the
     * result is false.
     */
    private fun isPushFragmentDisplayed(fragmentName: String): Boolean {
        if (supportFragmentManager.fragments.isNotEmpty()) {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment::class.simpleName == fragmentName) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * A new fragment is built only when the wanted one is not already shown, and replace swaps out
     * whatever sits in the container. For example, if notifications were turned off while the list
     * was showing, the list is replaced by the disabled fragment. If the disabled fragment is
     * already there, newFragment stays null and the transaction is never committed.
     */
    private fun resetDisplayedFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val newFragment: SimpleNavbarFragment?
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            val pushDisabledFragmentName = PushDisabledV3Fragment::class.simpleName!!
            newFragment = if (!isPushFragmentDisplayed(pushDisabledFragmentName)) {
                PushDisabledV3Fragment.newInstance(mSectionId)
            } else {
                null
            }
        } else {
            val pushListFragmentName = PushListV3Fragment::class.simpleName!!
            newFragment = if (!isPushFragmentDisplayed(pushListFragmentName)) {
                PushListV3Fragment.newInstance(mSectionId)
            } else {
                null
            }
        }

        newFragment?.let {
            fragmentTransaction.replace(R.id.view_push_list_v3_container, it)
            fragmentTransaction.commit()
        }
    }
}
