package com.obvizo.v2.core.users.v1.login.fragments;

/**
 * SOCIAL login template of the classic users: no form here, but the login, sign-up and skip
 * buttons; login and sign-up open the login or sign-up screen, which offers the social sign-in
 * buttons besides the email form.
 */
public class UserLoginSocialFragment extends UserLoginLongFragment {

    public static UserLoginSocialFragment newInstance(String sectionId, GBUserApiLoginListener loginListener, boolean onLogoutDone) {
        return initInstance(new UserLoginSocialFragment(), sectionId, loginListener, onLogoutDone);
    }

    @Override
    protected boolean showForm() {
        return false;
    }
}
