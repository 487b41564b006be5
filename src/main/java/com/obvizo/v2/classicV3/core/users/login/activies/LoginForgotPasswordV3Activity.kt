/*
 * Shows the forgot-password screen as a full-screen activity. onCreate inflates the layout, tints
 * the close icon with the login title font color, paints the background from the login settings,
 * and then places a LoginForgotPasswordV3Fragment in the container. The close button calls finish,
 * which plays a slide-down exit. startActivity pairs that with a slide-up entrance on the calling
 * activity.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

/**
 * Activity entry point for the classic v3 forgot password screen.
 */
class LoginForgotPasswordV3Activity : FragmentActivity() {

    private val ID = R.layout.login_forgot_passwordv3_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout has to be set before the findViewById calls below, or they return null and
        // the !! throws.
        setContentView(ID)

        //close button
        val view_cross = findViewById<View>(R.id.view_cross) as AppCompatImageView?
        //close button icon
        view_cross!!.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefontColor()))
        view_cross.setOnClickListener { finish() }

        //background
        val background = findViewById<View>(R.id.view_background) as ImageView?
        var color = Settings.getGbsettingsLoginBackgroundcolor()

        //if no background color is set, fall back to white
        color = if (color == Color.TRANSPARENT) Color.WHITE else color

        // The settings image is drawn as the view's content, above the gradient or color set as
        // its background on the next line.
        background!!.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color)

        // This runs on every onCreate, including recreation. The guard inside keeps a restored
        // container from getting a second fragment.
        openForgetPasswordFragment()
    }

    override fun finish() {
        super.finish()
        // The 0 gives the activity being revealed no enter animation. The exit slides this screen
        // downward, reversing the slide-up used by startActivity.
        overridePendingTransition(0, anim.swipe_out_top_to_bottom)
    }

    private fun openForgetPasswordFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment = LoginForgotPasswordV3Fragment()
        // The fragment is added into the container only when it does not already hold one.
        if (fragmentManager.findFragmentById(R.id.view_fragment_container) != null) return
        fragmentTransaction.add(R.id.view_fragment_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Opens this activity
     */
    fun startActivity(context: Context) {
        val intent = Intent(context, LoginForgotPasswordV3Activity::class.java)
        context.startActivity(intent)

        // overridePendingTransition exists only on Activity, so other contexts open the screen
        // with the default transition.
        if (context is Activity) {
            context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
        }
    }

}
