/*
 * Starts password recovery by collecting an email address and calling doStartResetPassword when it
 * matches an email pattern; otherwise the field shows its error and a toast is displayed. Fonts,
 * colors, button styles and right-to-left layout all come from Settings. Cancel finishes the
 * hosting activity, and so does a successful StartResetPassword response observed on the
 * UserV3StoreManagement action stream. A terms-of-service text with clickable spans is shown below
 * the form.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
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
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * This fragment is used when the user wants to reset their password.
 */
class LoginForgotPasswordV3Fragment : Fragment() {

    /**
     * Inflated as the fragment's whole view, with no navbar wrapper.
     */
    private val ID = R.layout.login_forgot_passwordv3_fragment
    private val TAG = LoginForgotPasswordV3Fragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The observer is bound to this fragment's view lifecycle. A successful
        // StartResetPassword response closes the activity.
        UserV3StoreManagement.onActionDispatched().observe(viewLifecycleOwner) {
            if (it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.StartResetPassword && it.requestSuccess) {
                requireActivity().finish()
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val container = view.findViewById<GBLinearLayout>(R.id.view_container)
        // The same RTL flag also drives the email field layout and the cancel button margin below.
        container.setIsRtl(Settings.getGbsettingsIsrtl())

        val titleFont = Settings.getGbsettingsLoginTitlefont()
        val descriptionFont = Settings.getGbsettingsLoginBaselinefont()

        val titleView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        titleView.setGBSettingsFont(titleFont)
        val loginTitleFontGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        if (loginTitleFontGradient.isEnabled())
            titleView.setGBSettingsGradient(loginTitleFontGradient)
        titleView.text = Languages.getLoginV3ForgotPassword()

        val subtitleView = view.findViewById<GBTextView>(R.id.view_subtitle)
        subtitleView.setGBSettingsFont(descriptionFont)
        subtitleView.text = Languages.getLoginV3ForgotPasswordDescription()

        val emailView = view.findViewById<GBTextField>(R.id.view_email_edit)
        emailView.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        // The validator drives the field's own error display; the click listener applies its own
        // regex check separately.
        emailView.inputValidators.add(GBEmailInputValidator())
        emailView.title = Languages.getLoginV3Email()
        // Requests an email keyboard, and the IME action shows Done instead of Next.
        emailView.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        emailView.simpleEditText.imeOptions = EditorInfo.IME_ACTION_DONE

        val cancelButton = view.findViewById<GBButtonIcon>(R.id.view_btn_cancel)
        // A styling failure is logged, and the button is still given its text and listener.
        try {
            cancelButton.also {
                GBButtonGlobalStyleHelper.startHelperButton(it).styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordcancelbutton())
            }
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        cancelButton.setText(Languages.getGenericCancel())
        // Finishes the whole activity rather than returning to a previous fragment.
        cancelButton.setOnClickListener { requireActivity().finish() }
        val isRTL = Settings.getGbsettingsIsrtl()
        // Only one margin is set: the 8dp gap goes on the start side in RTL and on the end side
        // otherwise.
        val params = cancelButton.layoutParams as ViewGroup.MarginLayoutParams
        if (isRTL)
            params.marginStart = UiUtils.convertDpToPixel(8f)
        else
            params.marginEnd = UiUtils.convertDpToPixel(8f)

        val sendLinkButton = view.findViewById<GBButtonIcon>(R.id.view_btn_send)
        try {
            sendLinkButton.also {
                GBButtonGlobalStyleHelper.startHelperButton(it).styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordsavebutton())
            }
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        sendLinkButton.setText(Languages.getLoginV3SendLink())
        sendLinkButton.setOnClickListener {
            val email = emailView.text.toString()

            if (Utils.isStringValid(email) && Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                // No navigation happens here; the activity closes only when the observer sees a
                // successful response.
                ClassicUserAuthenticationManager.doStartResetPassword(email)
            } else {
                emailView.forceInputValidation()
                Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        val tosBoxView = view.findViewById<GBTextView>(R.id.view_terms_of_service)
        val textColor = Settings.getGbsettingsLoginTextfontColor()
        // A float textSize is in sp, so the size scales with the user's font setting.
        tosBoxView.textSize = 14f
        tosBoxView.setTextColor(textColor)
        tosBoxView.setLinkTextColor(textColor)
        // LinkMovementMethod makes the clickable spans in the terms text respond to taps, and the
        // transparent highlight hides the tap flash.
        tosBoxView.movementMethod = LinkMovementMethod.getInstance();
        tosBoxView.highlightColor = Color.TRANSPARENT
        tosBoxView.text = LoginV3Utils.getLoginSpannableTerms()

        // Lets accessibility services find and activate the clickable spans.
        ViewCompat.enableAccessibleClickableSpanSupport(tosBoxView)
    }
}
