/*
 * Shows a login screen for a profile section, hosting a login fragment built by
 * GBClassicV3UserLogin for the section id passed in the intent. It shows either a skip button or a
 * close button, never both; the choice depends on whether login is optional or back should close
 * the app. Like the plain login screen, it finishes itself when the logged-in selector emits true.
 * startActivity writes the three extras that onCreate and onBackPressed read.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class ProfileLoginV3Activity : FragmentActivity() {
    private val LAYOUT_ID = R.layout.profile_login_v3_activity
    private val IS_OPTIONAL_LOGIN_BUNDLE = "is_optional_login"
    private val CLOSE_APP_ON_BACK_PRESSED = "close_on_back_press"

    /**
     * Set from the "sectionId" extra in onCreate. It is an empty string when the extra is absent.
     */
    private var mSectionId = ""

    override fun finish() {
        super.finish()
        overridePendingTransition(0, anim.swipe_out_top_to_bottom)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity. The normal back handling runs first.
        if (intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false))
            finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSectionId = intent.getStringExtra("sectionId").orEmpty()

        setContentView(LAYOUT_ID)

        //close button
        val view_cross = findViewById<View>(R.id.view_login_cross) as AppCompatImageView?
        //close button icon
        view_cross!!.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefontColor()))
        view_cross.setOnClickListener { finish() }
        view_cross.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()

        //Skip button
        val skipButton = findViewById<View>(R.id.view_login_skip_button) as GBButton

        // A styling failure is logged and swallowed, so the button still gets its text, click
        // handler and visibility below.
        try {
            val skipButtonHelper = GBButtonGlobalStyleHelper.startHelperButton(skipButton)

            skipButtonHelper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
        } catch (e: Exception) {
            GBLog.e("ProfileLoginV3Activity", e.message)
        }

        skipButton.text = Languages.getLoginV3Skip()

        // Skip just closes the screen, the same as the close button.
        skipButton.setOnClickListener { finish() }

        //Show/Hide skip button
        val closeOnBackPressed = intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)
        val isOptionalLogin = intent.getBooleanExtra(IS_OPTIONAL_LOGIN_BUNDLE, false)
        // Example: optional false and closeOnBackPressed true gives a visible skip button. With
        // both false, skip is gone.
        skipButton.visibility = when{
            isOptionalLogin -> View.VISIBLE
            closeOnBackPressed -> View.VISIBLE
            else -> View.GONE
        }
        // The close button's visibility comes from the skip button's, so exactly one of the two is
        // shown.
        view_cross.visibility = if (skipButton.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        // The fragment is added only on first creation. On recreation the FragmentManager restores
        // the existing one.
        if (savedInstanceState == null) {
            val loginFragment = GBClassicV3UserLogin().createLoginFragment(mSectionId, false, isOptionalLogin)
            supportFragmentManager.beginTransaction().add(R.id.view_login_fragment_container, loginFragment).commit()
        }

        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).selectorIsLoggedIn()
            .observe(this) { isLoggedIn ->
                if (isLoggedIn)
                    finish()
            }
    }

    /**
     * Opens this activity
     */
    fun startActivity(context: Context, sectionId: String, isOptionalLogin: Boolean = false, closeOnBackPressed: Boolean = false) {
        val intent = Intent(context, ProfileLoginV3Activity::class.java)
        intent.putExtra("sectionId", sectionId)
        intent.putExtra(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        intent.putExtra(CLOSE_APP_ON_BACK_PRESSED, closeOnBackPressed)
        context.startActivity(intent)

        // Only an Activity can override its pending transition. Other contexts open the screen
        // with the default animation.
        if (context is Activity) {
            context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
        }
    }
}
