package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Toast

import androidx.core.view.ViewCompat

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

/**
 * Classic V3 login form (email and password). The login template picks the subclass, which
 * decides which parts of the form are shown besides the fields and the login button.
 *
 * showSkip marks an optional login: it is handed to the login and sign-up requests. The host
 * (ProfileLoginV3Activity, LoginV3Activity or a root overlay) draws its own close or skip control.
 */
abstract class LoginV3BaseFragment : SimpleNavbarFragment() {

    private val TAG = LoginV3BaseFragment::class.java.simpleName

    private val LAYOUT_ID = R.layout.loginv3_fragment
    private val EXTRA_SHOW_BACK = "showBack"
    private val EXTRA_SHOW_SKIP = "showSkip"

    // Same pattern as the sign-up and forgot password forms
    private val EMAIL_RULE = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$"

    protected var mShowBack = false
    protected var mIsOptionalLogin = false

    protected lateinit var mEmailEditText: GBTextField
    protected lateinit var mPasswordEditText: GBTextField

    /** The button opening the sign-up screen */
    protected open val showSignup: Boolean = true

    /** The terms of service and privacy links */
    protected open val showTerms: Boolean = true

    /** A new, empty fragment of the concrete template */
    protected abstract fun createInstance(): LoginV3BaseFragment

    /**
     * Builds a new fragment of the same template for sectionId. Called on a throwaway instance,
     * as in GBClassicV3UserLogin.
     */
    fun newInstance(sectionId: String, showBack: Boolean, showSkip: Boolean): LoginV3BaseFragment {
        val fragment = createInstance()
        val args = fragment.createBundle(sectionId, -1)
        args.putBoolean(EXTRA_SHOW_BACK, showBack)
        args.putBoolean(EXTRA_SHOW_SKIP, showSkip)
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mShowBack = it.getBoolean(EXTRA_SHOW_BACK, false)
            mIsOptionalLogin = it.getBoolean(EXTRA_SHOW_SKIP, false)
        }
    }

    override fun getScreenTitleForAccessibility(): String = Languages.getLogin()

    override fun isNavbarCollapsed(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(LAYOUT_ID, getContentView(), true)
        // The navbar only carries the back button, so it is shown only when one is asked for.
        if (mShowBack) {
            showBackButton(true)
        } else {
            mNavbar.visibility = View.GONE
        }
        // A clickable root keeps touches from falling through to the screen under an overlay.
        rootView?.isClickable = true
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isRtl = Settings.getGbsettingsIsrtl()

        // Background: the login image over its colour; a transparent colour falls back to white.
        val background = view.findViewById<ImageView>(R.id.view_background)
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            if (it == Color.TRANSPARENT) Color.WHITE else it
        }
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)

        view.findViewById<GBLinearLayout>(R.id.view_container).setIsRtl(isRtl)

        val titleView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        if (titleGradient.isEnabled())
            titleView.setGBSettingsGradient(titleGradient)
        titleView.text = if (Utils.isStringValid(Settings.getGbsettingsLoginTitle())) Settings.getGbsettingsLoginTitle() else Languages.getLogin()

        mEmailEditText = view.findViewById(R.id.view_email_edit)
        mEmailEditText.setGBSettingsField(Settings.getGbsettingsLoginLoginField(), isRtl)
        mEmailEditText.inputValidators.add(GBEmailInputValidator())
        mEmailEditText.title = Languages.getLoginV3Email()
        mEmailEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mEmailEditText.spacingEnabled = true
        // The last login that worked is offered again when the settings ask for it.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            GBApiUserHelper.getLastValidLogin()?.let { mEmailEditText.text = it }
        }

        mPasswordEditText = view.findViewById(R.id.view_password_edit)
        mPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginPasswordField(), isRtl)
        mPasswordEditText.title = Languages.getLoginV3Password()
        mPasswordEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mPasswordEditText.simpleEditText.imeOptions = EditorInfo.IME_ACTION_DONE

        val loginButton = view.findViewById<GBButtonIcon>(R.id.view_btn_login)
        styleButton(loginButton, 1, Settings.getGbsettingsLoginLoginbutton())
        loginButton.setText(Languages.getLogin())
        loginButton.setOnClickListener { doLogin() }

        val forgotPasswordView = view.findViewById<GBTextView>(R.id.view_forgot_password)
        forgotPasswordView.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
        forgotPasswordView.text = Languages.getLoginV3ForgotPassword()
        forgotPasswordView.setOnClickListener {
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }

        val signupButton = view.findViewById<GBButtonIcon>(R.id.view_btn_signup)
        if (showSignup) {
            styleButton(signupButton, 3, Settings.getGbsettingsLoginSignUpButton())
            signupButton.setText(Languages.getLoginV3Signup())
            signupButton.setOnClickListener {
                SignupV3Activity().startActivity(requireContext(), mIsOptionalLogin)
            }
        } else {
            signupButton.visibility = View.GONE
        }

        val termsView = view.findViewById<GBTextView>(R.id.view_terms_of_service)
        if (showTerms) {
            val textColor = Settings.getGbsettingsLoginTextfontColor()
            termsView.textSize = 14f
            termsView.setTextColor(textColor)
            termsView.setLinkTextColor(textColor)
            termsView.movementMethod = LinkMovementMethod.getInstance()
            termsView.highlightColor = Color.TRANSPARENT
            termsView.text = LoginV3Utils.getLoginSpannableTerms()
            ViewCompat.enableAccessibleClickableSpanSupport(termsView)
        } else {
            termsView.visibility = View.GONE
        }

        // A successful login remembers the address for the autofill.
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn()
            .observe(viewLifecycleOwner) { isLoggedIn ->
                val email = mEmailEditText.text.toString()
                if (isLoggedIn && Utils.isStringValid(email)) {
                    GBApiUserHelper.setLastValidLogin(email)
                }
            }
    }

    private fun styleButton(button: GBButtonIcon, level: Int, settings: GBSettingsButton) {
        // A styling failure is only logged, so the button keeps its text and action.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(level, settings)
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
    }

    /**
     * Checks the address and the password, then asks the user store to log in. Only the first
     * failing check is reported.
     */
    protected fun doLogin() {
        val email = mEmailEditText.text.toString().trim()
        val password = mPasswordEditText.text.toString()

        if (!Utils.isStringValid(email) || !Utils.isRegexValid(email, EMAIL_RULE)) {
            mEmailEditText.forceInputValidation()
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return
        }
        if (!Utils.isStringValid(password)) {
            mPasswordEditText.forceInputValidation()
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return
        }

        UiUtils.hideSoftKeyboard(activity)
        ClassicUserAuthenticationManager.doLogin(email, password, mIsOptionalLogin)
    }
}
