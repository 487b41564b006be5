/*
 * Shows a form for changing the signed-in user's password and sends the change request when the
 * form passes its checks. onCreate reads the section id from the intent, styles the background
 * from Settings, builds the navbar and assigns the views, then setupFields configures the three
 * password fields, the save button and a store observer. Tapping save runs areFieldsValid, which
 * toasts the first problem it finds; when the fields pass, startSave asks
 * ClassicUserAuthenticationManager to change the password. The screen closes itself only when the
 * store reports a successful ChangePassword response or when the navbar close button is tapped,
 * and finish adds a slide-down exit animation.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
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
import com.obvizo.v2.data.Settings

class ChangePasswordAdvancedActivity: FragmentActivity() {
    /**
     * Stays null when the launching intent has no extra; every Settings, navbar and stats lookup
     * below is keyed by it, so all styling follows the section it names.
     */
    private var sectionId: String? = null
    /**
     * Both startActivity and onCreate use this key, so the extra written by one is the extra read
     * by the other.
     */
    private val SECTION_ID_KEY = "sectionId"
    private val layoutId = R.layout.change_password_advanced_activity

    // Views
    private lateinit var currentPasswordEditText: GBTextField
    private lateinit var newPasswordEditText: GBTextField
    private lateinit var confirmPasswordEditText: GBTextField
    private lateinit var saveButton: GBButtonIcon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutId)

        // Must be read before setupNavbar and setupFields, which both pass sectionId to Settings.
        sectionId = intent.getStringExtra(SECTION_ID_KEY)

        // * Background
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            // A stored color of 0 counts as unset and becomes white; any non-zero value, such as
            // opaque black 0xFF000000, is kept as is.
            if(it == 0) Color.WHITE else it
        }

        val backgroundImage = findViewById<ImageView>(R.id.change_password_main_background)
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        backgroundImage.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)

        val scrollView = findViewById<ObservableScrollView>(R.id.change_password_scroll_view)
        scrollView.setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(sectionId))

        setupNavbar()

        // The cast assumes the container sits in a FrameLayout. Its top margin equals the
        // collapsed navbar height, so the first field starts below the navbar instead of under it.
        val childLayoutParams = findViewById<LinearLayout>(R.id.change_password_container).layoutParams as FrameLayout.LayoutParams
        childLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(sectionId)

        // * Views
        currentPasswordEditText = findViewById(R.id.current_password_edit)
        newPasswordEditText = findViewById(R.id.new_password_edit)
        confirmPasswordEditText = findViewById(R.id.confirm_password_edit)
        saveButton = findViewById(R.id.save_button)

        // Runs after the lateinit views are assigned; called earlier, it would throw
        // UninitializedPropertyAccessException.
        setupFields()

    }

    /*
     * Lifecycle
     * */
    override fun onResume() {
        StatsManager.getInstance().trackPageViewForSectionId(sectionId)
        FacebookManager.getInstance().activateInstallTracker(this)

        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the decrement in onStop; tracking starts here if it is not already running.
        GBApplication.incrementCounter()

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // A count of 0 means no counted activity of the app is still started, so global tracking
        // stops only then.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)

        super.onStop()
    }

    /**
     * Set up fields and observers
     * */
    private fun setupFields() {
        val rtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        val fieldSettings = Settings.getGbsettingsSectionsProfileEditionField(sectionId)
        // * Edittexts
        // Current password
        currentPasswordEditText.setGBSettingsField(fieldSettings, rtl)
        currentPasswordEditText.title = Languages.getProfileV3EditCurrentPassword()
        // The text class combined with the password variation masks the typed characters.
        currentPasswordEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // The current password only has to be non-empty; its format is not checked here.
        currentPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        currentPasswordEditText.spacingEnabled = true

        // New password
        newPasswordEditText.setGBSettingsField(fieldSettings, rtl)
        newPasswordEditText.title = Languages.getProfileV3EditNewPassword()
        newPasswordEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        newPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        // The new and confirm fields carry whitespace and length validators for inline feedback,
        // and areFieldsValid repeats these rules when save is tapped.
        newPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        newPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())
        newPasswordEditText.spacingEnabled = true

        // Confirm password
        confirmPasswordEditText.setGBSettingsField(fieldSettings, rtl)
        confirmPasswordEditText.title = Languages.getProfileV3EditPasswordConfirm()
        confirmPasswordEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        confirmPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        confirmPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        confirmPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())

        // * Save Button
        val buttonSettings = Settings.getGbsettingsSectionsProfileEditionSaveButton(sectionId)
        // Applies the level 1 button style using the section's save-button settings.
        GBButtonGlobalStyleHelper.startHelperButton(saveButton).styleButtonWithLevel(1, buttonSettings)
        saveButton.setText(Languages.getProfileV3EditSave())
        saveButton.setOnClickListener {
            startSave()
        }

        // Observed with this activity as lifecycle owner, so updates stop when it is destroyed.
        // Only a successful ChangePassword response closes the screen; failures and other actions
        // leave the form open for another try.
        UserV3StoreManagement.onActionDispatched().observe(this, Observer { action ->
            when(action) {
                is OnAPIResponse -> {
                    if (action.apiRequestType == APIRequestType.ChangePassword && action.requestSuccess){
                        finish()
                    }
                }
                else -> {}
            }
        })
    }

    private fun setupNavbar() {
        // Builds the navbar inside navbar_container for this section.
        val navbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false, findViewById(R.id.navbar_container))
        navbar.setTitle(Languages.getProfileV3EditPasswordTitle(), true)

         val button = CommonNavbarButton.createCloseButton(this, sectionId)
            button.contentDescription = Languages.getProfileV3AccessibilityClosePasswordEditScreen()

        navbar.addLeftButton(button) {
            finish()
        }

        val scrollView = findViewById<ObservableScrollView>(R.id.change_password_scroll_view)
        // A threshold of 0 lets the navbar react to scrolling from the first pixel.
        NavbarScrollHelper.Builder(navbar)
            .setScrollView(scrollView)
            .setAnimThreshold(0)
            .build()
    }

    /**
     * Check the form fields
     * @return true if they are valid, false elsewhere
     * */
    private fun areFieldsValid(): Boolean {
        // Every branch that does not return assigns errorMsg, so the toast below always has a
        // message.
        var errorMsg: String

        when {
            // Current password is empty
            !Utils.isStringValid(currentPasswordEditText.text) -> {
                currentPasswordEditText.forceInputValidation()
                errorMsg = Languages.getProfileV3EditFieldRequiredError()
            }

            // New password is empty
            !Utils.isStringValid(newPasswordEditText.text) -> {
                newPasswordEditText.forceInputValidation()
                errorMsg = Languages.getProfileV3EditFieldRequiredError()
            }

            // Password confirmation is empty
            !Utils.isStringValid(confirmPasswordEditText.text) -> {
                confirmPasswordEditText.forceInputValidation()
                errorMsg = Languages.getProfileV3EditFieldRequiredError()
            }

            else -> {

                // Despite its name, this holds the new password, not the confirmation.
                val pwdConfirmed = newPasswordEditText.text
                when {
                    // white space and colon check
                    Utils.containsWhiteSpace(pwdConfirmed) || pwdConfirmed!!.contains(":") -> {
                        newPasswordEditText.forceInputValidation()
                        errorMsg = Languages.getLoginV3WhitespacesError()
                    }
                    // length check
                    pwdConfirmed.length < 8 -> {
                        newPasswordEditText.forceInputValidation()
                        errorMsg = Languages.getProfileV3PasswordLengthError(8)
                    }

                    // equality check
                    pwdConfirmed == currentPasswordEditText.text -> {
                        // Cross-field failures set the error state directly instead of rerunning
                        // the field's own validators.
                        newPasswordEditText.setError(true)
                        errorMsg = Languages.getProfileV3PasswordsMustBeDifferent()
                    }

                    // match check
                    pwdConfirmed != confirmPasswordEditText.text -> {
                        confirmPasswordEditText.setError(true)
                        errorMsg = Languages.getProfileV3PasswordsDoNotMatch()
                    }

                    else -> return true
                }
            }
        }

        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()

        return false
    }

    private fun startSave() {
        if(areFieldsValid()){
            // Assumes the store selector is a UserV3AppStoreSelector with a loaded user that has
            // an id; otherwise the cast or the non-null assertions throw.
            val user = (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).user
            val id = user!!.id

            // The outcome arrives later through the observer set up in setupFields; this call
            // itself neither closes the screen nor shows a result.
            ClassicUserAuthenticationManager.doChangePassword(
                currentPasswordEditText.text, newPasswordEditText.text, id!!)
        }

    }

    /**
     * Call [startActivity] with specific argument
     * */
    fun startActivity(from: Context, sectionId: String?) {
        // Builds an explicit intent carrying the section id under SECTION_ID_KEY; the slide-up
        // entry animation is applied only when the caller is an Activity, and other Contexts start
        // the screen without it.
        val intent = Intent(from, ChangePasswordAdvancedActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)

        from.startActivity(intent)

        (from as? Activity)?.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
    }

    /*
     * On finish
     * */
    override fun finish() {
        // Every close path goes through here, both the navbar close button and a successful save,
        // so all of them get the slide-down exit; 0 means the screen underneath gets no enter
        // animation.
        super.finish()

        overridePendingTransition(0, anim.swipe_out_top_to_bottom)
    }

}
