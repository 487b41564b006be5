/*
 * Hosts the signup screen: it inflates its layout, styles a close button and background from login
 * settings, and adds a signup fragment once, passing an optional-login flag from the launching
 * intent. It finishes itself when the user store's logged-in selector reports true. Lifecycle
 * hooks start and stop stats tracking around a shared application counter. The startActivity
 * method launches it, writing the flag the fragment later reads.
 */
package com.obvizo.v2.classicV3.core.users.signup.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R as CoreR
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.signup.fragments.SignupV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class SignupV3Activity : FragmentActivity() {

  private val ID = R.layout.signupv3_activity
  /**
   * Intent extra key written by startActivity and read by openSignupFragment.
   */
  private val IS_OPTIONAL_LOGIN_BUNDLE = "is_optional_login"

  private fun openSignupFragment() {
    val fragmentManager = supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    // An intent without the extra yields false, so the fragment gets non-optional login by
    // default.
    val fragment =
      SignupV3Fragment().newInstance(intent.getBooleanExtra(IS_OPTIONAL_LOGIN_BUNDLE, false))

    transaction.add(R.id.view_signup_fragment_container, fragment)

    transaction.commit()
  }

  override fun finish() {
    super.finish()
    // Set after super.finish so the screen slides out downward, mirroring the bottom-to-top entry
    // set in startActivity.
    overridePendingTransition(0, CoreR.anim.swipe_out_top_to_bottom)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(ID)

    val backgroundImage = findViewById<ImageView>(R.id.view_signup_background)
    val crossButton = findViewById<AppCompatImageView>(R.id.view_signup_cross)

    crossButton.setImageBitmap(
      UiUtils.generateSettingsColoredIconBitmap(
        "close_big",
        Settings.getGbsettingsLoginTitlefontColor()
      )
    )
    crossButton.setOnClickListener { finish() }
    crossButton.contentDescription = Languages.getAccessibilitySignupV3CloseButton()

    // A stored value of 0 counts as unset and falls back to white, so fully transparent
    // (0x00000000) cannot be chosen as the background.
    val solidBackground = Settings.getGbsettingsLoginBackgroundcolor().let {
      if (it == 0)
        Color.WHITE
      else
        it
    }

    backgroundImage.setImageDrawable(
      DataManager.instance()
        .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
    )
    backgroundImage.background = UiUtils.getGradientOrColorDrawable(
      Settings.getGbsettingsLoginBackgroundcolorgradient(),
      solidBackground
    )

    // On recreation the fragment manager restores the existing fragment, so adding it again would
    // stack a duplicate.
    if (savedInstanceState == null) {
      openSignupFragment()
    }

    (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).selectorIsLoggedIn()
      .observe(this, { isUserLoggedIn ->
        if (isUserLoggedIn) {
          // Any true emission closes the screen through finish, so the exit animation still plays.
          finish()
        }
      })
  }

  override fun onResume() {
    super.onResume()

    // Stats
    StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle())

  }

  override fun onStart() {
    super.onStart()

    // Stats
    if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
      StatsManager.getInstance().startTracking()
    }
    StatsManager.getInstance().startTrackingExternStats(this)
  }

  override fun onStop() {
    GBApplication.decrementCounter()
    // The counter is decremented first, so 0 here means this stop left no counted activity and
    // global tracking can end.
    if (GBApplication.getCounterStateForBackground() == 0) {
      StatsManager.getInstance().stopTracking()
    }
    StatsManager.getInstance().stopTrackingExternStats(this)

    super.onStop()
  }

  fun startActivity(context: Context, isOptionalLogin: Boolean) {
    val intent = Intent(context, SignupV3Activity::class.java)
    intent.putExtra(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
    context.startActivity(intent)
    // Only an Activity can override its transition.
    if (context is Activity) {
      context.overridePendingTransition(CoreR.anim.swipe_in_bottom_to_top, CoreR.anim.stay_animation)
    }
  }
}
