/*
 * Builds a sign-up screen with email and password fields, a register button and a terms checkbox,
 * styling each from Settings and labelling it from Languages. onCreateView inflates the layout,
 * then onViewCreated binds the views, restores the optional-login flag from the arguments, styles
 * the widgets and wires up the button. A click runs validateSignupFields, and only when it returns
 * true does doRegister pass the typed email, the password, the checkbox state and the flag to
 * ClassicUserAuthenticationManager.doCreate. The views are lateinit, so both private methods rely
 * on onViewCreated having run first.
 */
package com.obvizo.v2.classicV3.core.users.signup.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class SignupV3Fragment : Fragment() {
    private val ID = R.layout.signupv3_fragment

    private val TAG: String? = SignupV3Fragment::class.java.simpleName

    /**
     * Read once when the instance is constructed, so later changes to the setting do not affect a
     * fragment that already exists.
     */
    private val mIsRtl: Boolean = Settings.getGbsettingsIsrtl()

    private lateinit var mSignupView: GBLinearLayout
    private lateinit var mTitle: GBTextViewExtraSpacing
    private lateinit var mEmailEditText: GBTextField
    private lateinit var mPasswordEditText: GBTextField
    private lateinit var mSignupButton: GBButtonIcon
    private lateinit var mTermsContainer: GBLinearLayout
    private lateinit var mTOSCheckbox: CheckBox
    private lateinit var mTOSText: TextView

    /**
     * Defaults to false. newInstance sets it directly, and onViewCreated then overwrites it from
     * the arguments bundle.
     */
    private var isOptionalLogin: Boolean = false

    private val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"

    /**
     * Stores the flag both in the arguments bundle and in the field. When the system recreates the
     * fragment through its no-argument constructor, the field starts at false again, so the bundle
     * copy is the one that survives.
     */
    fun newInstance(isOptionalLogin: Boolean): SignupV3Fragment {
        val fragment = SignupV3Fragment()

        val args = Bundle()
        args.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = args
        fragment.isOptionalLogin = isOptionalLogin

        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This changes the window of the hosting activity, so the hidden keyboard state applies to
        // the whole activity and not only to this fragment.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The current field value is the fallback both for a missing key and for null arguments,
        // so a fragment created without newInstance stays at false.
        isOptionalLogin = arguments?.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin) ?: isOptionalLogin

        mSignupView = view.findViewById(R.id.signup_view)
        mTitle = view.findViewById(R.id.view_signup_title)
        mEmailEditText = view.findViewById(R.id.view_signup_email_edit)
        mPasswordEditText = view.findViewById(R.id.view_signup_password_edit)
        mSignupButton = view.findViewById(R.id.view_signup_button)
        mTermsContainer = view.findViewById(R.id.view_signup_terms_container)
        mTOSCheckbox = view.findViewById(R.id.view_signup_terms_checkbox)
        mTOSText = view.findViewById(R.id.view_signup_terms_text)

        mSignupView.setIsRtl(mIsRtl)
        mTermsContainer.setIsRtl(mIsRtl)

        mTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        if (titleGradient.isEnabled) {
            mTitle.setGBSettingsGradient(titleGradient)
        }
        mTitle.text = Languages.getLoginV3Signup()

        val emailGbField = Settings.getGbsettingsLoginSignUpLoginField()
        mEmailEditText.setGBSettingsField(emailGbField)
        mEmailEditText.inputValidators.add(GBEmailInputValidator())
        mEmailEditText.title = Languages.getLoginV3Email()
        mEmailEditText.spacingEnabled = true

        val passwordGbField = Settings.getGbsettingsLoginSignUpPasswordField()
        mPasswordEditText.setGBSettingsField(passwordGbField)
        mPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())
        mPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        mPasswordEditText.title = Languages.getLoginV3Password()

        // A styling failure is only logged. The text and click listener below are still set, which
        // leaves a working button with whatever style it already had.
        try {
            val helperButton = GBButtonGlobalStyleHelper.startHelperButton(mSignupButton)
            helperButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())

        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        mSignupButton.setText(Languages.getLoginV3Register())
        mSignupButton.setOnClickListener {
            if (validateSignupFields()) {
                doRegister()
            }
        }

        addAgreeTermsCheckBox()
    }


    private fun addAgreeTermsCheckBox() {
        mTermsContainer.setVisibility(View.VISIBLE)

        val drawablePadding = UiUtils.convertDpToPixel(25f, GBApplication.getAppContext())
        var color = Settings.getGbsettingsLoginTextfontColor()
        // -0x1 is 0xFFFFFFFF, which is opaque white. In that case only the checkbox drawable gets
        // #333333, while the terms text below still uses the raw setting.
        if (color == -0x1)
            color = Color.parseColor("#333333")
        val colorBorder = Color.parseColor("#333333")

        val `in` = LoginV3Utils.createCheckboxDrawable(GBApplication.getAppContext(), color, colorBorder, drawablePadding)
        mTOSCheckbox.buttonDrawable = `in`

        mTOSText.setTextSize(14f)

        val colorText = Settings.getGbsettingsLoginTextfontColor()

        mTOSText.setTextColor(colorText)
        mTOSText.setLinkTextColor(colorText)
        // LinkMovementMethod is needed for the clickable spans in the terms text to respond to
        // taps. enableAccessibleClickableSpanSupport below also exposes those spans to
        // accessibility services.
        mTOSText.movementMethod = LinkMovementMethod.getInstance()
        mTOSText.text = LoginV3Utils.getLoginSpannableTerms()

        ViewCompat.enableAccessibleClickableSpanSupport(mTOSText)
    }


    /**
     * The checks run in a fixed order and stop at the first failure, each showing one toast: the
     * email, then forbidden password characters, then password length, then the terms checkbox.
     * For example, "pass word1" fails the second check and "abc" fails the third, while "abcdefgh"
     * passes both password checks.
     */
    private fun validateSignupFields(): Boolean {
        val emailAddress = mEmailEditText.text.toString()
        val emailRule = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$"
        val password = mPasswordEditText.text.toString()

        if (!Utils.isStringValid(emailAddress) || !Utils.isRegexValid(emailAddress, emailRule) ||
            (Utils.containsWhiteSpace(emailAddress))) {
            mEmailEditText.forceInputValidation()
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }

        // Password must not contain ':' or white spaces.
        if (password.contains(":") || Utils.containsWhiteSpace(password)) {
            mPasswordEditText.forceInputValidation()
            // Only this failure clears the password field. A password that is too short is kept so
            // the user can extend it.
            mPasswordEditText.text = ""
            Toast.makeText(context, Languages.getLoginV3WhitespacesError(), Toast.LENGTH_SHORT).show()
            return false
        }

        // Ensure password's length is at least 8.
        if (!Utils.isStringValid(password) || password.length < 8) {
            mPasswordEditText.forceInputValidation()
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        }

        // Error - Terms of Services must be agreed
        if (!mTOSCheckbox.isChecked) {
            // Unlike the other toasts, this one uses the application context rather than the
            // fragment's context.
            Toast.makeText(GBApplication.getAppContext(), Languages.getLoginV3MustAgreeWithTerms(), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    private fun doRegister() {
        // This is only reached after validation succeeds, so the checkbox argument is always true
        // here. The email and password are read again from the fields instead of being reused from
        // the validation step.
        ClassicUserAuthenticationManager.doCreate("", mEmailEditText.text.toString(), mPasswordEditText.text.toString(), mTOSCheckbox.isChecked, isOptionalLogin)
    }

}
