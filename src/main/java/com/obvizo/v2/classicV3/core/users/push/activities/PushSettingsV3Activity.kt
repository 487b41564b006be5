/*
 * Shows push settings for one section by hosting PushSettingsV3Fragment in a single container. The
 * fragment is added only on first creation. startActivity and finish choose transitions from the
 * section's detail-opening animation setting: in COVER mode the screen opens without motion and
 * closes laterally, and otherwise it slides up from the bottom and slides back down.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R as CoreR
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushSettingsV3Fragment
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class PushSettingsV3Activity : FragmentActivity() {

    companion object {
        /**
         * Intent extra key for the section id; a missing value becomes an empty string in
         * onCreate.
         */
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context: Context,
                          sectionId: String) {
            val intent = Intent(context, PushSettingsV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            // Only an Activity context can override the pending transition; other contexts keep
            // the default.
            if (context is Activity) {
                if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == DetailOpeningAnimationType.COVER) {
                    context.overridePendingTransition(CoreR.anim.stay_animation, CoreR.anim.stay_animation)
                } else {
                    context.overridePendingTransition(CoreR.anim.swipe_in_bottom_to_top,
                                                      CoreR.anim.stay_animation)
                }
            }
        }
    }

    private val LAYOUT_ID: Int = R.layout.push_settings_v3_activity
    private var mSectionId: String = ""

    override fun finish() {
        super.finish()
        val enterAnimation: Int
        val exitAnimation: Int
        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            enterAnimation = CoreR.anim.activity_back_enter_lateral_animation
            exitAnimation = CoreR.anim.activity_back_exit_lateral_animation
        } else {
            // An enter animation of 0 leaves the screen underneath without animation while this
            // one slides down.
            enterAnimation = 0
            exitAnimation = CoreR.anim.swipe_out_top_to_bottom
        }
        overridePendingTransition(enterAnimation, exitAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""
        setContentView(LAYOUT_ID)

        // After recreation the fragment manager restores the existing fragment itself, and adding
        // here again would put a second fragment in the container.
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            val oFragment = PushSettingsV3Fragment.newInstance(mSectionId)
            fragmentTransaction.add(R.id.view_push_settings_v3_container, oFragment)
            fragmentTransaction.commit()
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)

        // In COVER mode the window is made transparent, which fits the stay_animation used when
        // opening.
        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            UiUtils.setActivityTransparent(this)
        }
    }
}
