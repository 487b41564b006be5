/*
 * Hosts the login screen. onCreate builds the close button and background the same way as the
 * forgot-password screen. On first creation it adds a LoginV3Fragment carrying the isOptionalLogin
 * extra. It also observes the user store's logged-in selector, so the screen closes itself once
 * login succeeds. The lifecycle methods drive StatsManager: onStart starts tracking, onResume
 * records a page view, and onStop may stop tracking. startActivity writes the extra that
 * openLoginFragment reads.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class LoginV3Activity : FragmentActivity() {
    private val ID = R.layout.loginv3_activity
    /**
     * Intent extra key. startActivity writes it and openLoginFragment reads it, so both must use
     * this same string.
     */
    private val IS_OPTIONAL_LOGIN = "isOptionalLogin"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ID)

        //close button
        val view_cross = findViewById<AppCompatImageView>(R.id.view_login_cross)
        //close button icon
        view_cross.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefontColor()))
        view_cross.setOnClickListener { finish() }
        view_cross.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()

        //background
        val background = findViewById<ImageView>(R.id.view_login_background)
        var color = Settings.getGbsettingsLoginBackgroundcolor()
        // A transparent setting counts as unset and becomes white.
        color = if (color == Color.TRANSPARENT) Color.WHITE else color

        background!!.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color)

        // After a configuration change the FragmentManager restores the existing fragment, so
        // adding one again would stack a duplicate.
        if (savedInstanceState == null)
            openLoginFragment()

        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).selectorIsLoggedIn()
            .observe(this) { isLoggedIn ->
                if (isLoggedIn)
                    // Only a true value closes the screen; false values are ignored. The observer
                    // is tied to this activity's lifecycle.
                    finish()
            }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this screen from another one records another
        // page view.
        StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle())
    }

    override fun onStart() {
        super.onStart()
        // Tracking starts only when the manager reports it is not already tracking. This keeps a
        // screen that starts later from restarting it.
        if (StatsManager.getInstance().getIfStatManagerIsTracking() == false) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        // Global tracking stops only when the application counter reaches zero after this
        // decrement. For example, 1 becomes 0 and tracking stops, while 2 becomes 1 and tracking
        // continues. External stats for this activity are stopped either way.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, anim.swipe_out_top_to_bottom)
    }

    private fun openLoginFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val loginV3Fragment = LoginV3Fragment()
        // If the extra is missing, the login counts as not optional.
        val isOptionalLogin = intent.getBooleanExtra(IS_OPTIONAL_LOGIN, false)
        fragmentTransaction.add(R.id.view_login_fragment_container, loginV3Fragment.newInstance(isOptionalLogin))
        fragmentTransaction.commit()
    }

    /**
     * Opens this activity
     */
    fun startActivity(context: Context, isOptionalLogin: Boolean) {
        val intent = Intent(context, LoginV3Activity::class.java)
        intent.putExtra(IS_OPTIONAL_LOGIN, isOptionalLogin)
        context.startActivity(intent)

        if (context is Activity) {
            context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
        }
    }
}
