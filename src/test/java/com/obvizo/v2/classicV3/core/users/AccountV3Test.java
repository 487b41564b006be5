package com.obvizo.v2.classicV3.core.users;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.isLoggedIn;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.logIn;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.startOnAccount;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.submitLogin;
import static com.obvizo.v2.core.users.UsersTestSupport.lastToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.v2.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The account jobs of the Account section with classic V3 accounts: sign up, log in, forgotten
 * password, profile, password, log out, restoring purchases. The backend keeps the accounts, checks
 * the passwords and the tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountV3Test {

    @Test
    public void logInRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        Activity root = startOnAccount();
        Activity login = submitLogin(root, "claire@example.com", "not-her-password");
        waitFor("the refusal", () -> "Wrong email address or password".equals(lastToast()));
        assertFalse(isLoggedIn());
        assertFalse(login.isFinishing());

        root = logIn("claire@example.com", "claire-secret");
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("Claire Morel", "claire@example.com", "Log out")));
    }
}
