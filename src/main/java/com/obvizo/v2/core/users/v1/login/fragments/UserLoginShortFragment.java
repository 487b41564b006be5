package com.obvizo.v2.core.users.v1.login.fragments;

/**
 * SHORT login template of the classic users: the email and password form with the forgotten
 * password link, without the sign-up and skip buttons.
 */
public class UserLoginShortFragment extends UserLoginLongFragment {

    public static UserLoginShortFragment newInstance(String sectionId, GBUserApiLoginListener loginListener, boolean onLogoutDone) {
        return initInstance(new UserLoginShortFragment(), sectionId, loginListener, onLogoutDone);
    }

    @Override
    protected boolean showSignup() {
        return false;
    }

    @Override
    protected boolean showSkip() {
        return false;
    }
}
