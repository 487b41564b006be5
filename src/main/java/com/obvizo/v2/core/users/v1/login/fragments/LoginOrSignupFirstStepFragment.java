/*
 * Builds and drives a single screen that works as either a login form or a signup form, chosen by
 * the "isSignUp" flag recovered from arguments or saved state in onCreate before onCreateView
 * inflates the shared layout. The host activity must implement the plain and social listener
 * interfaces, because onAttach casts it to both and every login, signup and social result is
 * reported through them. The "hasNextStep" flag changes the flow: signup only checks that the
 * login is available, and social logins ask for mandatory fields instead of logging in directly.
 * Twitter login leaves the app and is finished in onResume through a pending flag. The getters
 * read the text fields, so they are only usable once the view has been created.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.LoginHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAppleLoginButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoginOrSignupFirstStepFragment extends Fragment implements IAccessibilityInterface {

    private static final String TAG = LoginOrSignupFirstStepFragment.class.getSimpleName();

    /**
     * A single layout serves both modes; each init method shows or hides the parts it needs, such
     * as the name field and the terms row.
     */
    private static final int ID = R.layout.login_or_signup_first_step_fragment;

    /**
     * Both listeners are the host activity itself, set in onAttach; results of the form buttons
     * and of social logins without a next step go to mInternLoginListener.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;
    private GBApiUserManager.GBSocialLoginApiUserListener mSocialLoginListener;

    /**
     * The mode flags are written only by recoverBundle, from the "isSignUp" and "hasNextStep" keys
     * that the two-argument constructor and onSaveInstanceState store.
     */
    private boolean mIsSignUp = false;
    private GBTextField mLogOrRegisterEmail;
    private GBTextField mPassword;
    private GBTextField mRegisterName;
    /**
     * Stays null unless the terms row was added, which happens only in signup mode without a next
     * step; the register click treats null as no terms to accept.
     */
    private CheckBox mTermsCheckBox;
    private boolean mHasNextStep = false;
    /**
     * Set when the Twitter button starts the external login; onResume reads it to finish the login
     * once the user comes back.
     */
    private boolean mSignUpWithTwitter = false;

    public LoginOrSignupFirstStepFragment() {
        // recoverBundle ignores a null bundle, so the flags keep their false defaults when no
        // arguments are present yet; onCreate reads the bundle again later.
        recoverBundle(getArguments());
    }

    public LoginOrSignupFirstStepFragment(boolean isSignUp, boolean hasNextStep) {
        // Reusing any existing arguments keeps keys that were already put there, and only the two
        // mode flags are added or overwritten.
        Bundle args = createOrGetBundle();
        args.putBoolean("isSignUp", isSignUp);
        args.putBoolean("hasNextStep", hasNextStep);
        setArguments(args);
    }

    private void addAgreeTermsCheckBox(View rootView) {
        rootView.findViewById(R.id.signup_terms_container).setVisibility(View.VISIBLE);

        // 29 dp is turned into pixels with the app context and passed to the drawable as extra
        // horizontal padding beside the box.
        int extraHorizontalPadding = UiUtils.convertDpToPixel(29, GBApplication.getAppContext());
        int textfontColor = Settings.getGbsettingsLoginTextfontColor();
        int defaultColor = Color.parseColor("#333333"); // Color Grey as a check on white background
        // The check tint falls back to grey only when the configured text colour is exactly white;
        // any other colour is used as is.
        Drawable checkboxDrawable = LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(),
                textfontColor == Color.WHITE ? defaultColor : textfontColor,
                defaultColor, extraHorizontalPadding);

        mTermsCheckBox = rootView.findViewById(R.id.signup_terms_checkbox);
        mTermsCheckBox.setButtonDrawable(checkboxDrawable);

        TextView agreeWithTermsOfService = rootView.findViewById(R.id.signup_terms_text);
        agreeWithTermsOfService.setText(Languages.getAgreeWithTermsOfService());
        agreeWithTermsOfService.setTextSize(14);
        agreeWithTermsOfService.setTextColor(textfontColor);
        // Tapping the terms text opens the terms screen; the null check skips the tap if the
        // fragment is no longer attached to an activity.
        agreeWithTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    TermsDetailClassicActivity.startActivity(getActivity());
            }
        });
    }

    private void checkOrAndSocialContainerVisibility(View rootView) {
        // Handle visibility of the 'Or' label and the social buttons container
        LoginHelper.Companion loginHelper = LoginHelper.Companion;
        // These checks mirror the ones in initSocialButtons, so the divider and the social row are
        // hidden exactly when no social button was made visible.
        boolean isFacebookLoginAvailable = loginHelper.isFacebookLoginEnabled() &&
                FacebookManager.hasValidCredentialsAndAuthEnabled();

        boolean isTwitterLoginAvailable = loginHelper.isTwitterLoginEnabled() &&
                TwitterSharer.hasValidCredentialsAndAuthEnabled();

        boolean isAppleLoginAvailable = GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled();

        boolean isSocialLoginAvailable = isFacebookLoginAvailable || isTwitterLoginAvailable || isAppleLoginAvailable;

        // With at least one provider available nothing is changed here, and the views keep their
        // visibility from the layout and initSocialButtons.
        if(!isSocialLoginAvailable) {
            // No Social Login -> We hide everything.
            rootView.findViewById(R.id.login_break_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");

        // The flag is cleared before dispatching, so a later resume does not start the Twitter
        // login a second time.
        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;

            // With a next step the social login collects mandatory fields through the social
            // listener; otherwise it logs in straight away and reports to the plain listener.
            if (mHasNextStep) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
            }
        }
    }

    /**
     * Shared by both modes: styles the divider, sets up the social buttons, then hides the divider
     * and social row if no provider is available; visibility is checked last so it sees the same
     * enabled state the buttons used.
     */
    private void initCommonUIParts(View viewById) {
        initOrLayoutPart(viewById);

        initSocialButtons(viewById);

        checkOrAndSocialContainerVisibility(viewById);
    }

    private void initLoginUI(View rootView) {
        // Without an activity the views are left unstyled and the field references stay null.
        if(getActivity() == null) return;

        initCommonUIParts(rootView);

        boolean rtl = Settings.getGbsettingsIsrtl();
        String login = Languages.getLogin();

        // Title init
        GBTextView loginTitle = rootView.findViewById(R.id.login_title);
        loginTitle.setVisibility(View.VISIBLE);
        loginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The gradient is applied only when enabled; otherwise the title keeps the font set just
        // above.
        if(gradient.isEnabled())
            loginTitle.setGBSettingsGradient(gradient);
        loginTitle.setText(login);

        // Field (mail or username) init
        mLogOrRegisterEmail = rootView.findViewById(R.id.login_username_edit);
        GBSettingsField loginField = Settings.getGbsettingsLoginLoginField();
        mLogOrRegisterEmail.setGBSettingsField(loginField, rtl);
        mLogOrRegisterEmail.setTitle(Languages.getUserNameOrEmail());
        mLogOrRegisterEmail.getInputValidators().add(new GBMandatoryFieldInputValidator());

        // When autofill is on, the field is prefilled with the last login that GBApiUserManager
        // recorded as valid.
        if(Settings.getGbsettingsLoginAutofilllogin()){
            mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());
        }
        // The cast assumes the field sits in a LinearLayout in the inflated layout; the top margin
        // comes from a dimension resource.
        LinearLayout.LayoutParams mLogOrRegisterEmailLayoutParams =
                (LinearLayout.LayoutParams) mLogOrRegisterEmail.getLayoutParams();
        mLogOrRegisterEmailLayoutParams.topMargin =
                getResources().getDimensionPixelSize(R.dimen.text_field_margin);
        mLogOrRegisterEmail.setLayoutParams(mLogOrRegisterEmailLayoutParams);

        // Password
        mPassword = rootView.findViewById(R.id.login_password_edit);
        GBSettingsField loginPasswordField = Settings.getGbsettingsLoginPasswordField();
        mPassword.setGBSettingsField(loginPasswordField, rtl);
        mPassword.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mPassword.getInputValidators().add(new GBPasswordWhiteSpaceInputValidator());
        mPassword.setTitle(Languages.getPassword());

        // Login button
        GBButton loginButton = rootView.findViewById(R.id.login_login_or_register_button);
        loginButton.setText(Languages.getConnect());
        // A styling failure is only logged, so the button stays usable with its default look.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(loginButton)
                    .styleButtonWithLevel(
                            1,
                            Settings.getGbsettingsLoginLoginbutton());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String login = mLogOrRegisterEmail.getText().toString();
                final String pass = mPassword.getText().toString();

                // Both fields must pass Utils.isStringValid before a request is sent; the result
                // arrives through mInternLoginListener.
                if (Utils.isStringValid(login) && Utils.isStringValid(pass)) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    GBApiUserManager.instance().doInternLogin(v.getContext(), login, pass, mInternLoginListener);
                } else {
                    // Each failing field is validated separately so that every bad field shows its
                    // own error, and one toast covers the whole form.
                    if (!Utils.isStringValid(login)) {
                        mLogOrRegisterEmail.forceInputValidation();
                    }
                    if (!Utils.isStringValid(pass)) {
                        mPassword.forceInputValidation();
                    }
                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Forgot password
        GBButton bForgotPass = rootView.findViewById(R.id.login_forgot_pass_button);
        bForgotPass.setVisibility(View.VISIBLE);
        bForgotPass.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        bForgotPass.setBackground(null);
        bForgotPass.setText(Languages.getForgotPassword());
        // Keeps the current typeface family and only switches it to italic.
        bForgotPass.setTypeface(bForgotPass.getTypeface(), Typeface.ITALIC);
        bForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });
    }

    /**
     * The two divider lines and the "Or" label all take the login text colour so they match the
     * rest of the form.
     */
    private void initOrLayoutPart(View viewById) {
        viewById.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        viewById.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        TextView tvOr = viewById.findViewById(R.id.login_or_text);
        tvOr.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        tvOr.setText(Languages.getOr());
    }

    private void initSignupUI(View rootView) {
        // Same guard as the login UI: without an activity nothing is built and the field
        // references stay null.
        if(getActivity() == null) return;

        initCommonUIParts(rootView);

        boolean rtl = Settings.getGbsettingsIsrtl();
        String siginup = Languages.getSignup();

        // Title init
        TextView loginTitle = rootView.findViewById(R.id.login_title);
        // Unlike the login title, the signup title is styled from explicit size, colour and
        // typeface settings, with no gradient.
        loginTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        loginTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        loginTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        loginTitle.setText(siginup);

        // Name
        mRegisterName = rootView.findViewById(R.id.login_name_edit);
        GBSettingsField loginSignUpLoginField = Settings.getGbsettingsLoginSignUpLoginField();
        mRegisterName.setGBSettingsField(loginSignUpLoginField, rtl);
        mRegisterName.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mRegisterName.setTitle(Languages.getName());
        // The name field is shown only in signup mode; getName depends on it being assigned here.
        mRegisterName.setVisibility(View.VISIBLE);
        mRegisterName.setSpacingEnabled(true);

        // Email address
        mLogOrRegisterEmail = rootView.findViewById(R.id.login_username_edit);
        GBSettingsField loginSignUpNameField = Settings.getGbsettingsLoginSignUpNameField();
        mLogOrRegisterEmail.setGBSettingsField(loginSignUpNameField, rtl);
        mLogOrRegisterEmail.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mLogOrRegisterEmail.setTitle(Languages.getEmail());
        mLogOrRegisterEmail.setSpacingEnabled(true);

        // Password
        mPassword = rootView.findViewById(R.id.login_password_edit);
        GBSettingsField loginSignUpPasswordField = Settings.getGbsettingsLoginSignUpPasswordField();
        mPassword.setGBSettingsField(loginSignUpPasswordField, rtl);
        // Signup checks password length, while login only checks that the password is present and
        // has no spaces.
        mPassword.getInputValidators().add(new GBPasswordLengthInputValidator());
        mPassword.getInputValidators().add(new GBPasswordWhiteSpaceInputValidator());
        mPassword.setTitle(Languages.getPassword());

        // Register button
        GBButton registerButton = rootView.findViewById(R.id.login_login_or_register_button);

        // With a next step the button only leads on, and no terms checkbox is added because no
        // account is created from this screen.
        if (mHasNextStep) {
            registerButton.setText(Languages.getNextStep());
        } else {
            registerButton.setText(Languages.getRegister());

            if (LoginUtils.mustAcceptTerms()) {
                addAgreeTermsCheckBox(rootView);
            }
        }
        try {
            GBButtonGlobalStyleHelper.startHelperButton(registerButton)
                    .styleButtonWithLevel(
                            1,
                            Settings.getGbsettingsLoginSignUpButton());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String login = mLogOrRegisterEmail.getText().toString();
                final String pass = mPassword.getText().toString();
                final String name = mRegisterName.getText().toString();

                // Checks run in order and stop at the first failure: empty fields, then email
                // format, then forbidden password characters, then password validators.
                if (Utils.isStringValid(login) && Utils.isStringValid(pass) && Utils.isStringValid(name)) {
                    if (!Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(login)) {
                        Toast.makeText(v.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                        mLogOrRegisterEmail.forceInputValidation();
                    } else if (pass.contains(":") || Utils.containsWhiteSpace(pass)) {
                        Toast.makeText(v.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                        mPassword.forceInputValidation();
                        mPassword.setText("");
                    } else if (mPassword.getInputValidators().hasError(pass)) {
                        Toast.makeText(mPassword.getContext(), Languages.getPasswordLengthError(8), Toast.LENGTH_SHORT).show();
                    } else {
                        UiUtils.hideSoftKeyboard(getActivity());
                        // In the next-step flow only the login's availability is checked; the
                        // account is not created from this screen.
                        if (mHasNextStep) {
                            GBApiUserManager.instance().doIsAvailable(v.getContext(), login, mInternLoginListener);
                        } else {
                            // A null checkbox means the terms row was never added, so creation
                            // goes ahead just as it does when terms are not required.
                            if (!LoginUtils.mustAcceptTerms() || mTermsCheckBox == null || mTermsCheckBox.isChecked()) {
                                // User must either agree with the terms or hasn't to agree with them.
                                GBApiUserManager.instance().doInternCreate(v.getContext(), name, login, pass, mInternLoginListener);
                            } else {
                                // User doesn't agree with the Terms
                                Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // When any field is empty, each empty one shows its own validation error and
                    // no toast is shown, unlike the login form.
                    if (!Utils.isStringValid(login)) {
                        mLogOrRegisterEmail.forceInputValidation();
                    }
                    if (!Utils.isStringValid(pass)) {
                        mPassword.forceInputValidation();
                    }
                    if (!Utils.isStringValid(name)) {
                        mRegisterName.forceInputValidation();
                    }
                }
            }
        });
    }

    private void initSocialButtons(View viewById) {
        // Apple login
        if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            GBAppleLoginButton appleLoginButton = viewById.findViewById(R.id.view_apple_signin);
            appleLoginButton.setVisibility(View.VISIBLE);
            appleLoginButton.initUI(Settings.getGbsettingsLoginLoginapplebuttontype(), Settings.getGbsettingsLoginLoginApplebuttonborderenabled());
            appleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Apple login button clicked
                    if (GBApplication.isSandboxApp()) {
                        Utils.showSandboxDisableFeatureToast();
                    } else {
                        // The fragment is the lifecycle owner, so the observer is removed when the
                        // fragment is destroyed and is not called while the fragment is stopped.
                        GBAppleSigninManager.getInstance().startAppleSignin(mHasNextStep).observe(LoginOrSignupFirstStepFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                            @Override
                            public void onChanged(GBAppleSigninManager.AppleSigninState state) {
                                // Any state other than SUCCESS is handled as a failure here.
                                if (state == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                    if (mHasNextStep) {
                                        // Do socialLogin with next step only if Apple Signin has been success
                                        mSocialLoginListener.onSocialRequestSuccess((Boolean) GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue());
                                    } else {
                                        mInternLoginListener.onRequestSuccess();
                                    }
                                } else {
                                    if (mHasNextStep) {
                                        mSocialLoginListener.onSocialRequestFailed();
                                    } else {
                                        // The error text is read from the manager's LiveData and
                                        // passed to the plain listener, which receives whatever
                                        // value that LiveData holds at this point.
                                        String appleSingInErrorMsg = (String) GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue();
                                        mInternLoginListener.onRequestFailed(appleSingInErrorMsg);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Apple Signin not enabled -> we hide it.
            viewById.findViewById(R.id.view_apple_signin).setVisibility(View.GONE);
        }

        // Facebook login button
        LoginHelper.Companion loginHelper = LoginHelper.Companion;
        // The Facebook button is shown only when login is enabled in settings and the manager
        // reports valid credentials with auth enabled.
        if(loginHelper.isFacebookLoginEnabled() &&
                FacebookManager.hasValidCredentialsAndAuthEnabled()) {
            final GBButtonIcon facebookLoginButton = viewById.findViewById(R.id.login_facebook_button);
            facebookLoginButton.setVisibility(View.VISIBLE);

            facebookLoginButton.getTextView().setTypeface(facebookLoginButton.getTextView().getTypeface(), Typeface.BOLD);
            // The brand colour, icon and square rounded style are fixed here rather than read from
            // settings, so this button does not follow the login button theme.
            facebookLoginButton.styleButtonWithIconSVG(
                    Color.parseColor("#425A8B"), null,
                    R.drawable.facebook_login, Color.WHITE,
                    GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            facebookLoginButton.getIconView().setMaxHeight(
                    getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            facebookLoginButton.setText(Languages.ContinueWithFacebook());
            facebookLoginButton.setAllCaps(false);
            facebookLoginButton.setIconOnLeftWithTextCentered();

            facebookLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Facebook login button clicked
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile profile) {
                            // The profile from Facebook goes to the mandatory-fields flow or to a
                            // direct social login, depending on hasNextStep.
                            if (mHasNextStep) {
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener, profile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), mInternLoginListener, profile);
                            }
                        }

                        // Failure and cancel are only logged; neither listener is told, so the
                        // screen stays as it is.
                        @Override
                        public void onFailed(String errorMessage) {
                            GBLog.important(TAG, "Facebook login callback - onFailed. ErrorMessage : " + errorMessage);
                        }

                        @Override
                        public void onCancelled() {
                            GBLog.important(TAG, "Facebook login callback - onCancelled");
                        }
                    });
                }
            });
        }

        // Twitter login button
        if(LoginHelper.Companion.isTwitterLoginEnabled() &&
                TwitterSharer.hasValidCredentialsAndAuthEnabled()) {
            final GBButtonIcon twitterLoginButton = viewById.findViewById(R.id.login_twitter_button);
            twitterLoginButton.setVisibility(View.VISIBLE);
            twitterLoginButton.getTextView().setTypeface(twitterLoginButton.getTextView().getTypeface(), Typeface.BOLD);
            twitterLoginButton.styleButtonWithIconSVG(
                    Color.parseColor("#5DD3F9"), null, R.drawable.login_profile_twitter,
                    Color.WHITE, GBButton.IconDim.NORMAL,
                    SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twitterLoginButton.getIconView().setMaxHeight(
                    getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            twitterLoginButton.setText(Languages.ContinueWithTwitter());
            twitterLoginButton.setAllCaps(false);
            twitterLoginButton.setIconOnLeftWithTextCentered();


            twitterLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Twitter login button clicked
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }
    }

    /**
     * Returns the existing arguments when there are any, so new keys are added to them; otherwise
     * it returns a fresh bundle that the caller must pass to setArguments.
     */
    public Bundle createOrGetBundle() {
        Bundle args = getArguments();

        if (args == null) {
            args = new Bundle();
        }

        return args;
    }

    /**
     * Assumes onCreateView has assigned the field; before that the reference is null.
     */
    public String getLogin() {
        return mLogOrRegisterEmail.getText().toString();
    }

    /**
     * The name field is assigned only by initSignupUI, so this is only usable in signup mode after
     * the view has been created.
     */
    public String getName() {
        return mRegisterName.getText().toString();
    }

    public String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // The accessibility title follows the recovered mode, matching the title shown on screen.
        return mIsSignUp ? Languages.getSignup() : Languages.getLogin();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try
        {
            // If the first cast fails, neither listener is assigned; if only the second fails,
            // mInternLoginListener stays set and mSocialLoginListener stays null.
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
            mSocialLoginListener = (GBApiUserManager.GBSocialLoginApiUserListener) activity;
        }
        catch(ClassCastException cce)
        {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", cce);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments, and the flags are recovered before super.onCreate
        // so they are in place when onCreateView picks the mode.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ID, container, false);

        // The mode is fixed when the view is created; changing mIsSignUp later does not rebuild
        // the form.
        if(mIsSignUp) {
            initSignupUI(rootView);
        } else {
            initLoginUI(rootView);
        }

        // The keyboard is hidden when the form is first shown.
        UiUtils.hideSoftKeyboard(getActivity());

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing this reference stops the fragment from holding the activity after it detaches.
        mInternLoginListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finish a pending Twitter login, if any
        checkSocialConnectionState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones recoverBundle reads, so the mode survives recreation even when
        // there are no arguments.
        outState.putBoolean("isSignUp", mIsSignUp);
        outState.putBoolean("hasNextStep", mHasNextStep);
    }

    /**
     * A null bundle leaves both flags unchanged, and a missing key reads as false.
     */
    protected void recoverBundle(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            mIsSignUp = savedInstanceState.getBoolean("isSignUp");
            mHasNextStep = savedInstanceState.getBoolean("hasNextStep");
        }
    }
}
