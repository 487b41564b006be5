/*
 * Shows the settings list for one section id by hosting SettingsListV3Fragment, and picks either a
 * lateral slide or a cover-style transition from that section's configured detail-opening
 * animation. startActivity stores the section id in the intent and sets the opening transition.
 * onCreate reads the id back, builds the navbar and, in cover mode, makes the window transparent
 * and runs the enter animations. finish makes the same cover check, so closing in cover mode fades
 * the navbar and closes the drag layout first. onStart and onStop keep a shared application
 * counter, and stats tracking stops only when that counter drops to zero.
 */
package com.obvizo.v2.classicV3.core.settings.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.fragments.SettingsListV3Fragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class SettingsListV3Activity : FragmentActivity() {

	private val LAYOUT_ID = R.layout.settingsv3_activity

    companion object {
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, SettingsListV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
			
			// The transition override is only possible on an Activity. From any other context the
			// system default transition applies. It is called right after startActivity so that it
			// affects that launch.
			if(context is Activity) {
				if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == DetailOpeningAnimationType.COVER) {
                    context.overridePendingTransition(anim.stay_animation, anim.stay_animation)
                } else {
                    context.overridePendingTransition(anim.activity_forward_enter_lateral_animation, anim.activity_forward_exit_lateral_animation)
                }
			}	
        }
    }

    private var mSectionId = ""

    lateinit var mNavbar: CommonNavbar
    lateinit var mVerticalDragLayout: VerticalDragLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty gives an empty id when the extra is missing, the same as the field's default.
        // The id drives the navbar, the fragment, stats and the cover check.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID).orEmpty()

        setContentView(LAYOUT_ID)
        // This must run before the cover block, because manageCoverTransition reads the lateinit
        // mNavbar and would throw if the navbar were not yet built.
        setupNavbar()

        mVerticalDragLayout = findViewById(R.id.vertical_drag_layout) as VerticalDragLayout
        if (isCoverTransition()) {
			UiUtils.setActivityTransparent(this)
			manageCoverTransition()
		}

        // Dragging is disabled in both modes, so closing goes through finish.
        mVerticalDragLayout.setIsDragEnabled(false)

        // After a recreation, the fragment manager restores the existing fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
        val fragment = SettingsListV3Fragment.newInstance(mSectionId)
        supportFragmentManager
                .beginTransaction()
                .add(R.id.settings_fragment_container, fragment)
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear",
				"Credits")
			
        FacebookManager.getInstance().activateInstallTracker(this)
    }

    override fun onStart() {
        // The counter is raised before tracking starts so that onStop in another activity does not
        // see zero while this one is visible.
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
        super.onStart()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Zero means no started activity is counted any more, so global tracking is stopped.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    private fun setupNavbar() {
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById<ViewGroup>(R.id.navbar_container))
        mNavbar.setTitle(Languages.getProfileV3LinksSettings(), true)
        val backButton = if (isCoverTransition())  CommonNavbarButton.createDetailsBackButton(this, mSectionId) else CommonNavbarButton.createBackButton(this, mSectionId)
        backButton.contentDescription = Languages.getAccessibilityProfileV3SettingsClose()
        mNavbar.addLeftButton(backButton) { finish() }
    }

    override fun finish() {
        if (!isCoverTransition()) {
            super.finish()
            // The back slide is set right after super.finish so it replaces the default close
            // transition.
            overridePendingTransition(anim.activity_back_enter_lateral_animation, anim.activity_back_exit_lateral_animation)
        } else {
            finishWithSwipeAnimation()
        }
    }
	
	
	private fun finishWithSwipeAnimation() {
        // The fade starts from the navbar's current alpha, which can still be mid-fade from the
        // enter animation, and goes to zero over 300 ms.
        val fadeOutRightNavbar = AlphaAnimation(mNavbar.alpha, 0.0f)
        fadeOutRightNavbar.duration = 300
        fadeOutRightNavbar.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                mNavbar.visibility = View.INVISIBLE
                // The qualified super call skips the overridden finish, which would otherwise call
                // finishWithSwipeAnimation again. The activity is closed as soon as the fade
                // starts, not when it ends.
                super@SettingsListV3Activity.finish()
                overridePendingTransition(anim.stay_animation, anim.stay_animation)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {}
        })

        mVerticalDragLayout.forceCloseAnimation()
        mNavbar.startAnimation(fadeOutRightNavbar)
    }

    /**
     * The setting is read again on every call rather than cached.
     */
    private fun isCoverTransition() = Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == DetailOpeningAnimationType.COVER
	
	private fun manageCoverTransition() {
        mNavbar.alpha = 0f
        // A ViewPropertyAnimator starts on its own without an explicit start call, fading the
        // navbar in alongside the drag layout's enter animation.
        mNavbar.animate().alpha(1f).setDuration(300);
		mVerticalDragLayout.startEnterAnimation()
    }
}
