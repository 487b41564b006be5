/*
 * Covers the account flows of the Profile section end to end against the local backend. Each test
 * starts the app and opens Profile, which shows the login form while no one is logged in. It then
 * drives the form screens and checks both the app's user manager and what the backend now accepts.
 * Accounts other than the preset one are created first by posting straight to the backend, so a
 * test's login doesn't depend on another test's sign-up. Backend checks post raw login forms and
 * look for the login token or an error key in the answer.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.core.users.UsersTestSupport.createAccount;
import static com.obvizo.v2.core.users.UsersTestSupport.lastToast;
import static com.obvizo.v2.core.users.UsersTestSupport.logInFromProfile;
import static com.obvizo.v2.core.users.UsersTestSupport.openProfile;
import static com.obvizo.v2.core.users.UsersTestSupport.openSection;
import static com.obvizo.v2.core.users.UsersTestSupport.post;
import static com.obvizo.v2.core.users.UsersTestSupport.retype;
import static com.obvizo.v2.core.users.UsersTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.stubs.backend.UsersApi;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The account jobs of the Profile section (restricted, so it shows the login form first): sign up,
 * log in, edit the profile, change and reset the password, log out; the backend keeps the
 * accounts and checks the passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void signUpCreatesTheAccountAndShowsItsProfile() throws Exception {
        Activity root = openProfile();
        Activity signUp = AppRunner.clickText(root, "Sign up");
        // Returns only once the sign-up screen has finished.
        signUp(signUp, "Eve Durand", "eve@example.com", "eve-secret-1");

        assertTrue(GBApiUserManager.instance().isLoggedIn());
        // The root screen is brought back, where the profile now shows the new name.
        assertTrue(AppRunner.texts(AppRunner.resume(root)).contains("Eve Durand"));
        // The account is kept: its password now logs in, and the address is taken.
        assertTrue(post("/userapi/user/login", "credentials=eve%40example.com%3Aeve-secret-1").contains("\"loginToken\""));
        // A second create with the same login is refused with the taken-login key.
        assertTrue(createAccount("eve@example.com", "other", "Eve").contains("GB_TXT_USER_LOGIN_TAKEN"));
    }

    @Test
    public void turnedSignUpScreenStaysASignUpForm() throws Exception {
        Activity root = openProfile();
        Activity signUp = AppRunner.clickText(root, "Sign up");
        List<String> shown = AppRunner.texts(signUp);
        Activity turned = AppRunner.turn(signUp);
        // The texts before and after the turn must match exactly, so the recreated screen is still
        // the sign-up form.
        assertEquals(shown, AppRunner.texts(turned));
        signUp(turned, "Noah Blanc", "noah@example.com", "noah-secret");

        assertTrue(GBApiUserManager.instance().isLoggedIn());
        assertTrue(AppRunner.texts(AppRunner.resume(root)).contains("Noah Blanc"));
    }

    @Test
    public void firstStepOfATwoStepSignUpDoesNotLogIn() throws Exception {
        // A required "About me" adds a second step; the first only checks that the email is free.
        Activity root = openSection(AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("sections").get("16").get("fields").get(1)).put("required", true)), "Profile");
        Activity signUp = AppRunner.clickText(root, "Sign up");
        // What the screens watching the user (the toolbar's logout and profile buttons) are told.
        List<Object> events = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every event is recorded for the rest of the
        // test.
        GBApiUserManager.instance().getUserEventLiveData().observeForever(events::add);
        sendSignUp(signUp, "Jade Morel", "jade@example.com", "jade-secret");
        // The second step's button appears on the same screen, so the first step was accepted.
        waitFor("the second step", () -> signUp.findViewById(R.id.nextstep_register_button) != null);

        // The event list is printed on failure to show what was sent instead.
        assertFalse(events.toString(), events.contains(GBApiUserHelper.UserEventType.LOGGEDIN));
    }

    @Test
    public void logInRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        Activity root = openProfile();
        type(root, R.id.login_username_edit, "alice");
        type(root, R.id.login_password_edit, "not-her-password");
        root.findViewById(R.id.login_login_button).performClick();
        // The refusal shows as a toast, and lastToast reads the latest one.
        waitFor("the refusal", () -> "Wrong email address or password".equals(lastToast()));
        assertFalse(GBApiUserManager.instance().isLoggedIn());
        // The login form is still shown, with its reset link among the texts.
        assertTrue(AppRunner.texts(root).contains("Forgot your password?"));

        // Tries again from a fresh start with the preset member's right password.
        root = logInFromProfile("alice", "alice-secret");
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Alice Martin", "Runs the photo club.", "My information", "My saved coupons")));
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        // Created on the backend so the login below finds the account.
        createAccount("frank@example.com", "frank-secret", "Frank Roux");
        Activity root = logInFromProfile("frank@example.com", "frank-secret");
        Activity edit = AppRunner.clickText(root, "Edit your profile");
        // retype finds the field by the text it shows, the current name.
        retype(edit, "Frank Roux", "Frank R.");
        AppRunner.clickText(edit, "Save");
        // isFinishing turns true once Save closes the edit screen.
        waitFor("the edit screen to close", edit::isFinishing);

        assertTrue(AppRunner.texts(AppRunner.resume(root)).contains("Frank R."));
        // Logging in again returns the stored user, so the saved name is read from the backend and
        // not from the app.
        String user = post("/userapi/user/login", "credentials=frank%40example.com%3Afrank-secret");
        assertTrue(user, user.contains("\"displayName\":\"Frank R.\""));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        createAccount("gina@example.com", "gina-old", "Gina Blanc");
        Activity root = logInFromProfile("gina@example.com", "gina-old");
        Activity settings = openAccountSettings(root);
        Activity change = AppRunner.clickText(settings, "Change");
        type(change, R.id.current_password_edit, "gina-old");
        type(change, R.id.new_password_edit, "gina-new");
        type(change, R.id.confirm_password_edit, "gina-new");
        change.findViewById(R.id.save_button).performClick();
        waitFor("the password screen to close", change::isFinishing);

        // The new password logs in, and the old one now gets the wrong-credentials key.
        assertTrue(post("/userapi/user/login", "credentials=gina%40example.com%3Agina-new").contains("\"loginToken\""));
        assertTrue(post("/userapi/user/login", "credentials=gina%40example.com%3Agina-old").contains("GB_TXT_USER_WRONG_CREDENTIALS"));
    }

    @Test
    public void forgottenPasswordAsksTheBackendForAReset() throws Exception {
        createAccount("hugo@example.com", "hugo-secret", "Hugo Noir");
        Activity root = openProfile();
        AppRunner.clickText(root, "Forgot your password?");
        // The reset link opens an alert, and the address goes into its first text field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        UsersTestSupport.firstField(dialog.getWindow().getDecorView()).setText("hugo@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // UsersApi records each address a reset was asked for.
        waitFor("the reset request", () -> UsersApi.passwordResets().contains("hugo@example.com"));
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheLoginForm() throws Exception {
        createAccount("ines@example.com", "ines-secret", "Ines Vert");
        Activity root = logInFromProfile("ines@example.com", "ines-secret");
        Activity settings = openAccountSettings(root);
        AppRunner.clickText(settings, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button, clicked above, logs out, and the settings screen
        // then closes.
        waitFor("the settings screen to close", settings::isFinishing);

        assertFalse(GBApiUserManager.instance().isLoggedIn());
        assertTrue(AppRunner.texts(AppRunner.resume(root)).contains("Forgot your password?"));
        // The backend's log must hold a logout request, so the session ended there too and not
        // only in the app.
        assertTrue(LocalBackend.ensureStarted().received().stream().anyMatch(request -> request.path.equals("/userapi/user/logout")));
    }

    /** Fills the sign-up form, sends it and waits for the screen to close. */
    private static void signUp(Activity screen, String name, String login, String password) throws InterruptedException {
        sendSignUp(screen, name, login, password);
        waitFor("the sign-up screen to close", screen::isFinishing);
    }

    /** Fills the sign-up form's first step and sends it. */
    private static void sendSignUp(Activity screen, String name, String login, String password) {
        type(screen, R.id.login_name_edit, name);
        type(screen, R.id.login_username_edit, login);
        type(screen, R.id.login_password_edit, password);
        screen.findViewById(R.id.login_login_or_register_button).performClick();
    }

    private static Activity openAccountSettings(Activity root) throws InterruptedException {
        root.findViewById(R.id.profile_settings_button_no_avatar).performClick();
        // Returns the account settings screen the click started.
        return AppRunner.follow(root, 10_000);
    }

}
