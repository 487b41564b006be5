/*
 * Lets the signed-in user set a new password, asking for the current one only when the classic
 * user already has one. onCreate reads the section id from the launching intent, binds the views
 * and paints the section background, then builds the navbar and the three fields, all styled from
 * Settings for that section. Tapping the save button runs startSave, which checks the inputs
 * locally in a fixed order and either shows a toast or sends the update through GBApiUserManager,
 * finishing on success. onStart and onStop share an application-wide counter with other screens to
 * decide when stats tracking starts and stops.
 */
package com.obvizo.v2.core.users.v1.profile.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

class ProfileChangePasswordActivity : FragmentActivity() {
    private val ID: Int = R.layout.profile_change_password_activity

    /**
     * Intent extra key written by startActivity and read in onCreate; both sides must use this
     * same string.
     */
    private val SECTION_ID_KEY = "sectionId"
    /**
     * Null when the launching intent has no extra; it is passed unchanged to every Settings
     * lookup.
     */
    private var mSectionId: String? = null

    private lateinit var mSaveButton: GBButtonIcon
    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mCurrentPasswordField: GBTextField
    private lateinit var mNewPasswordField: GBTextField
    private lateinit var mConfirmPasswordField: GBTextField

    private fun setupFields() {
        // All three fields get the same settingsField and design values from this section's
        // Settings, so they share one look.
        val design = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val settingsField = Settings.getGbsettingsSectionsField(mSectionId)
        val hasPassword = GBAppUser.instance().getClassicUser().hasPassword()
        // Users without a password have no current password to enter
        if (!hasPassword) {
            mCurrentPasswordField.visibility = View.GONE
        }
        // The hidden field is still configured, but startSave only reads it when the user has a
        // password.
        mCurrentPasswordField.setGBSettingsField(settingsField, design)
        mCurrentPasswordField.title = Languages.getOldPassword()
        // Class text plus the password variation masks the typed characters.
        mCurrentPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mCurrentPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())

        mNewPasswordField.setGBSettingsField(settingsField, design)
        mNewPasswordField.title = Languages.getNewPassword()
        mNewPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mNewPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())
        // New and confirm fields carry the same three validators, added in a different order;
        // whether the two values match is checked only in startSave.
        mNewPasswordField.inputValidators.add(GBPasswordLengthInputValidator())
        mNewPasswordField.inputValidators.add(GBPasswordWhiteSpaceInputValidator())

        mConfirmPasswordField.setGBSettingsField(settingsField, design)
        mConfirmPasswordField.title = Languages.getConfirm()
        mConfirmPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mConfirmPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())
        mConfirmPasswordField.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        mConfirmPasswordField.inputValidators.add(GBPasswordLengthInputValidator())

        val button = Settings.getGbsettingsSectionsSaveButton(mSectionId);
        // The save button is styled at level 1 from the section's save-button settings.
        GBButtonGlobalStyleHelper.startHelperButton(mSaveButton).styleButtonWithLevel(1, button)
        mSaveButton.setText(Languages.getModify())
        mSaveButton.setOnClickListener { startSave() }
    }

    private fun setupNavbar() {
        val collapsedNavbar = NavbarUtils.generateNavbar(
            this, mSectionId, -1, true, false,
            findViewById<ViewGroup>(R.id.navbar_container)
        )
        collapsedNavbar.setTitle(Languages.getPassword(), true)
        val navbarCloseButton = CommonNavbarButton.createCloseButton(this, mSectionId)
        // The close button goes through finish, so it also plays the slide-down exit animation.
        collapsedNavbar.addLeftButton(navbarCloseButton) { finish() }
        val scrollHelper = NavbarScrollHelper.Builder(collapsedNavbar)
        scrollHelper.setScrollView(mScrollView).setAnimThreshold(0).build()
    }

    /**
     * Only the first failing check sets error, in this order: a missing current password when one
     * exists, an empty new or confirm value, a space or colon in the new value, then a mismatch.
     * For example, a new value "abc 12" with a matching confirmation stops at the third check and
     * shows the spaces message, and no request is sent.
     */
    private fun startSave() {
        // Stays null for users without a password, and that null is what doUpdatePassword
        // receives.
        var currentPassword: String? = null
        val hasPassword = GBAppUser.instance().getClassicUser().hasPassword()
        if (hasPassword) {
            currentPassword = mCurrentPasswordField.text
        }
        val newPassword = mNewPasswordField.text
        val confirmation = mConfirmPasswordField.text
        var error: String? = null
        if (hasPassword && !Utils.isStringValid(currentPassword)) {
            error = Languages.getEnterCurrentPass()
            mCurrentPasswordField.forceInputValidation()
        } else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmation)) {
            error = Languages.getEnterAndConfirmNewPass()
            mNewPasswordField.forceInputValidation()
        } else if (Utils.containsWhiteSpace(newPassword) || newPassword?.contains(":") == true) {
            error = Languages.getSpacesNotAllowed()
            mNewPasswordField.forceInputValidation()
        } else if (!newPassword.contentEquals(confirmation)) {
            error = Languages.getPassNotTheSame()
            mNewPasswordField.setError(true)
        }

        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        } else {
            GBApiUserManager.instance().doUpdatePassword(
                this, currentPassword, newPassword, object : GBApiUserManager.GBApiUserListener {
                    override fun onRequestFailed(errorMessage: String) {
                    }

                    // Closing here happens only after the server accepted the change.
                    override fun onRequestSuccess() {
                        finish()
                    }

                }
            )
        }
    }

    /**
     * Every close, including the navbar button and a successful save, slides the screen down,
     * mirroring the bottom-to-top entry in startActivity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        // The section id must be read before any Settings call below, and the views bound before
        // setupNavbar and setupFields use them.
        mSectionId = intent.getStringExtra(SECTION_ID_KEY);
        mScrollView = findViewById(R.id.change_password_scroll_view)
        mCurrentPasswordField = findViewById(R.id.current_password_edit);
        mNewPasswordField = findViewById(R.id.new_password_edit);
        mConfirmPasswordField = findViewById(R.id.confirm_password_edit);
        mSaveButton = findViewById(R.id.save_button);

        val background = findViewById<ImageView>(R.id.change_password_main_background)
        val backgroundImage =
            Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        background.setImageDrawable(
            DataManager.instance().getSettingsDrawable(backgroundImage)
        )
        val backgroundColor = Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId)
        val backgroundGradient = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)
        background.setBackground(UiUtils.getGradientOrColorDrawable(backgroundColor, backgroundGradient))
        val overlayColor = Settings.getGbsettingsSectionsOverlaycolor(mSectionId)
        mScrollView.setBackgroundColor(overlayColor)

        setupNavbar()

        val containerLayout = findViewById<LinearLayout>(R.id.change_password_container)
        val layoutParams =
            containerLayout.layoutParams as FrameLayout.LayoutParams
        // Pushes the form down by the collapsed navbar height so it starts below the navbar; set
        // in onCreate, so the first layout pass picks it up.
        layoutParams.topMargin =
            NavbarUtils.getCollapsedNavbarHeight(mSectionId)

        setupFields()
    }

    protected override fun onResume() {
        // A page view is logged on every resume, including returns from other screens.
        StatsManager.getInstance().trackPageView("UserProfileEdition")
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // The shared counter tracks started screens; onStop decrements it and stops tracking once
        // it is back to 0, so tracking runs while any counted screen is started.
        GBApplication.incrementCounter()

        // The guard keeps tracking from being restarted when another screen already started it.
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking()

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    /**
     * Launches a new instance with the section id as the sectionId extra; the entry animation is
     * applied only when context is an Activity, because overridePendingTransition is an Activity
     * method.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, ProfileChangePasswordActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(intent)
        if (context is Activity) {
            (context as Activity).overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation)
        }
    }
}
