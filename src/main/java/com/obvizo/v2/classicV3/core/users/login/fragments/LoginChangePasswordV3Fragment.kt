/*
 * Lets the user choose a new password after it was lost. The user id and JWT travel in the
 * arguments written by newInstance and are read back in onCreate, which also logs out any current
 * session. onViewCreated builds the themed form. The save click runs validatePasswords and, only
 * if it passes, calls doResetPassword. The result comes back through the UserV3StoreManagement
 * action stream, and a successful ResetPassword response finishes the hosting activity. The text
 * fields are lateinit and assigned in onViewCreated, so validatePasswords can only run after that,
 * which the click listener ensures.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

/**
 * This fragment is used to choose a new password when it has been lost/forgotten
 *
 */
class LoginChangePasswordV3Fragment : SimpleNavbarFragment() {

    /**
     * Layout that is inflated into the content area supplied by SimpleNavbarFragment, not used as
     * the root view.
     */
    private val ID = R.layout.login_change_passwordv3_fragment
    private val TAG = LoginChangePasswordV3Fragment::class.java.simpleName
    /**
     * Bundle keys that newInstance writes and onCreate reads, so both sides must use the same
     * constants.
     */
    private val EXTRA_USER_ID = "JWT-USER-ID"
    private val EXTRA_JWT = "JWT"

    /**
     * Assigned in onViewCreated; reading either field before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var newPasswordEditText: GBTextField
    lateinit var confirmPasswordEditText: GBTextField
    /**
     * Stays null when the fragment has no arguments; the save click dereferences both with !!,
     * which would then throw NullPointerException.
     */
    private var userId: String? = null
    private var jwt: String? = null

    /**
     * Create a new instance of [LoginChangePasswordV3Fragment]
     * @param userId The user ID related to the JWT token
     * @param jwt The JWT token for the forgotten user account
     */
    fun newInstance(userId: String, jwt: String): LoginChangePasswordV3Fragment {
        val fragment = LoginChangePasswordV3Fragment()
        // The base bundle comes from createBundle with the profile section id and -1; the two
        // extras are added on top of it.
        val args = fragment.createBundle(Settings.getProfileSectionId(), -1)
        args.putString(fragment.EXTRA_USER_ID, userId)
        args.putString(fragment.EXTRA_JWT, jwt)
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            userId = it.getString(EXTRA_USER_ID)
            jwt = it.getString(EXTRA_JWT)
        }

        // Log out any currently logged in user before the password is reset
        if (GBApiUserHelper.isLoggedIn())
            ClassicUserAuthenticationManager.doLogout()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super builds the navbar layout, and this fragment's layout is attached into
        // getContentView() with attachToRoot true, so the navbar root is what gets returned.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(ID, getContentView(), true)
        mNavbar.visibility = View.GONE

        // The observer is bound to this fragment's view lifecycle. Only a successful ResetPassword
        // response closes the activity; failures leave the screen open.
        UserV3StoreManagement.onActionDispatched().observe(viewLifecycleOwner) {
            if (it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.ResetPassword && it.requestSuccess) {
                requireActivity().finish()
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backgroundImage = view.findViewById<ImageView>(R.id.view_background)
        // A stored color of 0 is treated as unset and replaced by white, so fully transparent
        // (also 0) cannot be selected.
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            if (it == 0)
                Color.WHITE
            else
                it
        }
        // The settings image is the foreground, and the background drawable is built by UiUtils
        // from the gradient setting with the fallback color.
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        backgroundImage.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)

        /** Login title */
        val titleView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        titleView.visibility = View.VISIBLE
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val loginTitleFontGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        if (loginTitleFontGradient.isEnabled())
            titleView.setGBSettingsGradient(loginTitleFontGradient)
        titleView.text = Languages.getLoginV3ChangePassword()

        newPasswordEditText = view.findViewById<View>(R.id.view_password_edit) as GBTextField
        newPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        // These validators apply the same two rules that validatePasswords checks, a minimum of 8
        // characters and no whitespace, so the literal 8 must be kept in step in both places.
        newPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator(8))
        newPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        newPasswordEditText.title = Languages.getLoginV3NewPassword()
        newPasswordEditText.spacingEnabled = true

        confirmPasswordEditText = view.findViewById<View>(R.id.view_confirm_password_edit) as GBTextField
        // The confirm field gets the same validators, but the check that it matches the new
        // password exists only in validatePasswords.
        confirmPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        confirmPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator(8))
        confirmPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        confirmPasswordEditText.title = Languages.getLoginV3ConfirmPassword()

        val changePassword = view.findViewById<GBButtonIcon>(R.id.view_btn_change_pass)
        // If styling throws, the error is logged and the button still receives its text and click
        // listener, so saving stays possible.
        try {
            changePassword.also {
                GBButtonGlobalStyleHelper.startHelperButton(it).styleButtonWithLevel(3, Settings.getGbsettingsLoginPasswordsavebutton())
            }
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }
        changePassword.setText(Languages.getGenericSave())
        changePassword.setOnClickListener {
            if (validatePasswords()) {
                // Only the new password is sent, not the confirmation. Success is handled by the
                // observer registered in onCreateView.
                ClassicUserAuthenticationManager.doResetPassword(newPasswordEditText.text.toString(), userId!!, jwt!!)
            }
        }

    }


    /**
     * Validate that the password is valid
     */
    private fun validatePasswords(): Boolean {
        // The checks run in order and the first failure sets the message. For example, "abc" fails
        // on length (3 < 8), and "abcd efgh" (9 chars) passes length but fails on whitespace.
        // "abcdefgh" confirmed as "abcdefgi" fails the match and shows the toast from the confirm
        // field's context.
        val password = newPasswordEditText.text
        val confirmPassword = confirmPasswordEditText.text

        var message: String? = null
        var toastContext: Context = newPasswordEditText.context

        // The validity check comes first, so the length comparison runs only after it passes.
        if (!Utils.isStringValid(password) || password.length < 8) {
            newPasswordEditText.forceInputValidation()
            message = Languages.getLoginV3PasswordLengthError(8)
        } else if (Utils.containsWhiteSpace(password)) {
            newPasswordEditText.forceInputValidation()
            message = Languages.getLoginV3WhitespacesError()
        } else {
            // contentEquals compares the character sequences, not references, so an empty or
            // different confirmation fails.
            if (Utils.isStringValid(confirmPassword)
                    .not() || confirmPassword.contentEquals(password).not()) {
                // Only the confirm field is marked in error here; its own validators are not
                // forced.
                confirmPasswordEditText.setError(true)
                toastContext = confirmPasswordEditText.context
                message = Languages.getLoginV3NotTheSame()
            }
        }

        // A message means one branch failed. One toast is shown and false is returned; true means
        // all three checks passed.
        if (null != message) {
            Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
