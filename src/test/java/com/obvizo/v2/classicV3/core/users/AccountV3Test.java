/*
 * Drives each account flow of the Account section through the UI, then checks the result in two
 * places. One is the app's user and JWT stores; the other is the local stub backend, queried as
 * another device would be with backendLogin and backendUser. Each test starts the app itself
 * through startOnAccount or logIn, which reset the stores first. Tests that change an account
 * create their own with createAccount, so the account the backend already knows for claire stays
 * untouched. turnShowingTheSameTexts checks that a rotated screen shows exactly the texts it
 * showed before.
 */
package com.obvizo.v2.classicV3.core.users;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.backendLogin;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.backendUser;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.createAccount;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.isLoggedIn;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.logIn;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.startOnAccount;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.submitLogin;
import static com.obvizo.v2.core.users.UsersTestSupport.lastToast;
import static com.obvizo.v2.core.users.UsersTestSupport.retype;
import static com.obvizo.v2.core.users.UsersTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.stubs.backend.UsersV3Api;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.classicV3.R;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The account jobs of the Account section with classic V3 accounts: sign up, log in, forgotten
 * password, profile, password, log out, restoring purchases. The backend keeps the accounts, checks
 * the passwords and the tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountV3Test {

    @Test
    public void signUpCreatesTheAccountAndLogsItIn() throws Exception {
        Activity root = startOnAccount();
        Activity signUp = AppRunner.clickText(root, "Sign up");
        type(signUp, R.id.view_signup_email_edit, "zoe@example.com");
        type(signUp, R.id.view_signup_password_edit, "zoe-secret-1");
        signUp.findViewById(R.id.view_signup_terms_checkbox).performClick();
        AppRunner.clickText(signUp, "Sign up");
        // The closing screen marks the end of the flow; the checks after it run at once, without
        // waiting.
        waitFor("the sign-up screen to close", signUp::isFinishing);

        assertTrue(isLoggedIn());
        // The root screen is brought back to the foreground so it shows the logged-in state. Only
        // an email was typed, so the email is the text to look for.
        assertTrue(AppRunner.texts(AppRunner.resume(root)).contains("zoe@example.com"));
        // backendLogin answers "STATUS BODY", so the "200 " prefix proves that the backend itself
        // accepts the new password.
        assertTrue(backendLogin("zoe@example.com", "zoe-secret-1").startsWith("200 "));
    }

    @Test
    public void logInRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        Activity root = startOnAccount();
        Activity login = submitLogin(root, "claire@example.com", "not-her-password");
        // A refused login leaves the form open and the stores logged out.
        waitFor("the refusal", () -> "Wrong email address or password".equals(lastToast()));
        assertFalse(isLoggedIn());
        assertFalse(login.isFinishing());

        // logIn starts the app again through startOnAccount, which clears the stores, so nothing
        // from the refused attempt carries over.
        root = logIn("claire@example.com", "claire-secret");
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Claire Morel", "claire@example.com", "Log out")));
        AppRunner.screenshot(root, "account-v3-logged-in");
        // The avatar band shows the section's default profile icon.
        assertNotNull(((BitmapDrawable) ((ImageView) root.findViewById(R.id.profile_avatar)).getDrawable()).getBitmap());
    }

    @Test
    public void forgottenPasswordSendsAResetMail() throws Exception {
        Activity login = AppRunner.clickText(startOnAccount(), "Log in");
        Activity forgot = AppRunner.clickText(login, "Forgot password");
        type(forgot, R.id.view_email_edit, "david@example.com");
        AppRunner.clickText(forgot, "Send the link");
        // Both conditions sit in one wait: the screen must close and the confirmation toast must
        // show.
        waitFor("the mail", () -> forgot.isFinishing() && "An email has been sent to reset your password".equals(lastToast()));
        // The stub records each address a reset mail went to.
        assertTrue(UsersV3Api.resetMails().contains("david@example.com"));
    }

    @Test
    public void turnedLoginScreenShowsOneFormAndLogsIn() throws Exception {
        Activity root = startOnAccount();
        Activity login = AppRunner.clickText(root, "Log in");
        // Captures the form's texts, rotates the device, and continues on the activity that the
        // turn returned.
        Activity turned = turnShowingTheSameTexts(login);

        type(turned, R.id.view_email_edit, "claire@example.com");
        type(turned, R.id.view_password_edit, "claire-secret");
        turned.findViewById(R.id.view_btn_login).performClick();
        // The login must complete from the rotated screen, not only render there.
        waitFor("the login", () -> isLoggedIn() && turned.isFinishing());
    }

    @Test
    public void turnedSignUpScreenShowsOneFormAndCreatesTheAccount() throws Exception {
        Activity signUp = AppRunner.clickText(startOnAccount(), "Sign up");
        Activity turned = turnShowingTheSameTexts(signUp);

        type(turned, R.id.view_signup_email_edit, "ines@example.com");
        type(turned, R.id.view_signup_password_edit, "ines-secret-1");
        turned.findViewById(R.id.view_signup_terms_checkbox).performClick();
        turned.findViewById(R.id.view_signup_button).performClick();
        waitFor("the sign-up screen to close", turned::isFinishing);
        assertTrue(backendLogin("ines@example.com", "ines-secret-1").startsWith("200 "));
    }

    /** Turns the device and checks that the screen shows the same texts, once, as before. */
    private static Activity turnShowingTheSameTexts(Activity activity) {
        // Compared as ordered lists, so a doubled form after the turn, with every text twice,
        // fails the check.
        List<String> shown = AppRunner.texts(activity);
        Activity turned = AppRunner.turn(activity);
        assertEquals(shown, AppRunner.texts(turned));
        return turned;
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        // A fresh account owned by this test, so renaming it affects no other test.
        createAccount("emma@example.com", "emma-secret-1", "Emma Roux");
        Activity root = logIn("emma@example.com", "emma-secret-1");
        Activity edit = AppRunner.clickText(root, "Edit my profile");
        // Replaces the shown last name in the profile form.
        retype(edit, "Roux", "Rousseau");
        AppRunner.clickText(edit, "Save");
        waitFor("the edit screen to close", edit::isFinishing);

        assertTrue(AppRunner.texts(AppRunner.resume(root)).contains("Emma Rousseau"));
        String user = backendLogin("emma@example.com", "emma-secret-1");
        // The backend's login answer carries the stored user, so the new last name is checked on
        // the server side.
        assertTrue(user, user.contains("\"last_name\":\"Rousseau\""));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        // A dedicated account, since the test changes its password for good.
        createAccount("gabin@example.com", "gabin-old-1", "Gabin Petit");
        Activity edit = AppRunner.clickText(logIn("gabin@example.com", "gabin-old-1"), "Edit my profile");
        Activity change = AppRunner.clickText(edit, "Reset my password");
        type(change, R.id.current_password_edit, "gabin-old-1");
        type(change, R.id.new_password_edit, "gabin-new-1");
        type(change, R.id.confirm_password_edit, "gabin-new-1");
        AppRunner.clickText(change, "Save");
        waitFor("the password screen to close", () -> change.isFinishing() && "Your password has been changed".equals(lastToast()));

        assertTrue(backendLogin("gabin@example.com", "gabin-new-1").startsWith("200 "));
        // The old password must now be refused with the backend's error code in the body.
        assertTrue(backendLogin("gabin@example.com", "gabin-old-1").contains("\"error_code\":\"2001\""));
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheLoginButton() throws Exception {
        createAccount("hugo.v3@example.com", "hugo-secret-1", "Hugo Noir");
        Activity root = logIn("hugo.v3@example.com", "hugo-secret-1");
        // The user id and JWT are taken while logged in, and the token is first shown to work
        // (200). A later refusal of the same token is then caused by the logout.
        String userId = ((UserV3AppStoreSelector) UserV3StoreManagement.INSTANCE.getSelectorStore()).getUser().getId();
        String token = ((JWTStoreState) JWTStoreManagement.INSTANCE.getStateData()).getJwToken();
        assertTrue(backendUser(userId, token).startsWith("200 "));

        AppRunner.clickText(root, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the logout", () -> !isLoggedIn() && AppRunner.texts(root).contains("Log in"));
        // The old token is refused by the backend as well, so the session ended on the server, not
        // only in the app.
        assertTrue(backendUser(userId, token).contains("\"error_code\":\"2101\""));
    }

    @Test
    public void restoringPurchasesShowsTheBackendsAnswer() throws Exception {
        Activity root = logIn("claire@example.com", "claire-secret");
        AppRunner.clickText(root, "Restore my purchases");
        // Restoring answers with a dialog, so the test waits until one is showing.
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The store holds no purchase: none was sent, and none can be restored.
        assertEquals("Your purchases could not be restored", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(((UserV3AppStoreSelector) UserV3StoreManagement.INSTANCE.getSelectorStore()).isUserSubscribed());
        // The stub logs every request it received; the restore call must have posted an empty
        // purchase list.
        assertTrue(LocalBackend.ensureStarted().received().stream().anyMatch(request ->
                request.path.endsWith("/restricted/is_restorable/") && request.text().equals("{\"purchase_ids\":[]}")));
    }
}
