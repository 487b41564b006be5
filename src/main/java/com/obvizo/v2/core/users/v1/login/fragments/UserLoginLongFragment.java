/*
 * Builds the login screen in stages. initInstance stores the section, a subsection index of -1 and
 * the navbar flag in the arguments, and keeps the listener in a field; onCreate reads the flag
 * back. onCreateView inflates the login layout into the inherited content view and hands the
 * result to initUI. initUI asks showForm, showSignup and showSkip, which subclasses override,
 * which parts to show, and hides the rest. A form login goes from onLoginClicked to the inherited
 * doLogin once both fields hold text, and a skip marks the user as skipped and reports success to
 * the listener.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;

/**
 * LONG login template of the classic users, also used for an unknown template: email and
 * password form, forgotten password link, sign-up button and, where the section allows it, a skip
 * button. The other templates show fewer parts of the same screen.
 */
public class UserLoginLongFragment extends UserLoginFragment {

    private static final String TAG = "UserLoginLongFragment";
    private static final String EXTRA_SHOW_NAVBAR = "showFragmentNavbar";
    /**
     * The layout added inside the content view that the superclass creates.
     */
    private static final int LAYOUT_ID = R.layout.user_login_fragment;

    /**
     * Looked up in initUI for every template and read by onLoginClicked; protected so subclasses
     * can reach them.
     */
    protected GBTextField mEmailField;
    protected GBTextField mPasswordField;

    public static UserLoginLongFragment newInstance(String sectionId, GBUserApiLoginListener loginListener, boolean onLogoutDone) {
        // Goes through initInstance, which subclasses can call with their own instance to get the
        // same arguments and listener.
        return initInstance(new UserLoginLongFragment(), sectionId, loginListener, onLogoutDone);
    }

    /**
     * After a logout, the login replaces the section's content and keeps its navbar; otherwise
     * it is shown alone, without navbar.
     */
    protected static <T extends UserLoginLongFragment> T initInstance(T fragment, String sectionId, GBUserApiLoginListener loginListener, boolean onLogoutDone) {
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        args.putInt("subsection_index", -1);
        args.putBoolean(EXTRA_SHOW_NAVBAR, onLogoutDone);
        fragment.setArguments(args);
        // The listener is kept only in this field, not in the arguments, so it is set only on
        // instances built through this method.
        fragment.mGBUserApiLoginListener = loginListener;
        return fragment;
    }

    /** The email and password form with the forgotten password link. */
    protected boolean showForm() {
        // A subclass returning false hides the form, and the login button then opens the login or
        // sign-up screen instead of logging in here.
        return true;
    }

    /** The button opening the sign-up screen. */
    protected boolean showSignup() {
        return true;
    }

    /** The skip button, when the settings and the section allow skipping. */
    protected boolean showSkip() {
        // Decided from the section's type, which is passed to the inherited showSkipButton.
        return showSkipButton(Settings.getGbsettingsSectionsType(mSectionId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments or a missing flag give false, so the navbar is hidden.
            mShowFragmentNavbar = getArguments().getBoolean(EXTRA_SHOW_NAVBAR, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Attached to the content view at once, so initUI can find the login views inside the
        // returned view.
        inflater.inflate(LAYOUT_ID, getContentView(), true);
        if (!mShowFragmentNavbar) {
            // mNavbar belongs to the superclass view; it stays visible only when the fragment was
            // created after a logout.
            mNavbar.setVisibility(View.GONE);
        }
        // Must follow the inflation, since initUI looks up the inflated views and every lookup
        // would return null without them.
        initUI(view);
        return view;
    }

    private void styleButton(GBButtonIcon button, int level, GBSettingsButton settings) {
        // A styling failure is only logged, so the button keeps its text and action.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(level, settings);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
    }

    private void initUI(View view) {
        boolean isRtl = Settings.getGbsettingsIsrtl();

        ImageView background = view.findViewById(R.id.login_background);
        // A transparent login colour, which is 0, is replaced with white.
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor() == Color.TRANSPARENT ? Color.WHITE : Settings.getGbsettingsLoginBackgroundcolor();
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        GBTextView title = view.findViewById(R.id.login_title);
        title.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        // An invalid configured title falls back to the translated word for login.
        title.setText(Utils.isStringValid(Settings.getGbsettingsLoginTitle()) ? Settings.getGbsettingsLoginTitle() : Languages.getLogin());

        mEmailField = view.findViewById(R.id.login_username_edit);
        mPasswordField = view.findViewById(R.id.login_password_edit);
        GBTextView forgotPassword = view.findViewById(R.id.login_forgot_password);
        GBButtonIcon loginButton = view.findViewById(R.id.login_login_button);
        // The fields and the link are looked up in both branches; without the form they are only
        // hidden, so mEmailField and mPasswordField are still set.
        if (showForm()) {
            mEmailField.setGBSettingsField(Settings.getGbsettingsLoginLoginField(), isRtl);
            mEmailField.setTitle(Languages.getEmail());
            // The email variation brings up the email keyboard.
            mEmailField.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The last login that worked is offered again.
            if (Settings.getGbsettingsLoginAutofilllogin() && Utils.isStringValid(GBApiUserManager.instance().getLastValidLogin())) {
                mEmailField.setText(GBApiUserManager.instance().getLastValidLogin());
            }
            mPasswordField.setGBSettingsField(Settings.getGbsettingsLoginPasswordField(), isRtl);
            mPasswordField.setTitle(Languages.getPassword());
            // The password variation masks the typed characters.
            mPasswordField.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            forgotPassword.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont());
            forgotPassword.setText(Languages.getForgotPassword());
            forgotPassword.setOnClickListener(v -> GBApiUserManager.instance().showAndManageForgotPasswordDialog(getActivity()));

            loginButton.setOnClickListener(v -> onLoginClicked());
        } else {
            mEmailField.setVisibility(View.GONE);
            mPasswordField.setVisibility(View.GONE);
            forgotPassword.setVisibility(View.GONE);
            // Without the form, the login goes on in the login or sign-up screen.
            loginButton.setOnClickListener(v -> LoginOrSignupActivity.startActivity(requireActivity(), false));
        }
        // Styled and labelled in both branches, so the button looks the same whichever action it
        // has.
        styleButton(loginButton, 1, Settings.getGbsettingsLoginLoginbutton());
        loginButton.setText(Languages.getLogin());

        GBButtonIcon signupButton = view.findViewById(R.id.login_signup_button);
        if (showSignup()) {
            styleButton(signupButton, 3, Settings.getGbsettingsLoginSignUpButton());
            signupButton.setText(Languages.getSignup());
            // Passes true, where the form-less login button passes false.
            signupButton.setOnClickListener(v -> LoginOrSignupActivity.startActivity(requireActivity(), true));
        } else {
            signupButton.setVisibility(View.GONE);
        }

        GBButtonIcon skipButton = view.findViewById(R.id.login_skip_button);
        if (showSkip()) {
            styleButton(skipButton, 3, Settings.getGbsettingsLoginSkipbutton());
            skipButton.setText(Languages.getLoginV3Skip());
            skipButton.setOnClickListener(v -> {
                // A skipped login lets the user in as a visitor, as a login would.
                GBApiUserManager.instance().setHasSkipped(true);
                // The listener is held only in the field that initInstance sets and can be null;
                // the skipped flag is stored either way.
                if (mGBUserApiLoginListener != null) {
                    mGBUserApiLoginListener.loginSuccessful();
                }
            });
        } else {
            skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both fields must be filled; the login request shows its own errors.
     */
    private void onLoginClicked() {
        // The email is trimmed but the password is sent as typed, so spaces around it are kept.
        String email = mEmailField.getText().trim();
        String password = mPasswordField.getText();
        // An empty email gets both the field's validation state and a toast; an empty password
        // gets only the field state.
        if (!Utils.isStringValid(email)) {
            mEmailField.forceInputValidation();
            Toast.makeText(getActivity(), Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isStringValid(password)) {
            mPasswordField.forceInputValidation();
            return;
        }
        // Both values are valid strings here; doLogin is inherited and sends the request.
        doLogin(email, password);
    }
}
