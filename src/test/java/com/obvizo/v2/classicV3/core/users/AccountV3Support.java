package com.obvizo.v2.classicV3.core.users;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.redux.ObservableData;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.classicV3.R;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState;
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;
import com.obvizo.v2.core.data.appinfo.store.AppInfoState;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.users.UsersTestSupport;

import java.util.Map;

/**
 * What the classic V3 account tests share: the app started with classic V3 accounts, its Account
 * section (28), logging in from it, and asking the backend as another device would.
 */
public final class AccountV3Support {

    private AccountV3Support() {
    }

    /**
     * The app's start with classic V3 accounts, then the Account section (under More) once the
     * app info is loaded; returns the screen showing the section.
     */
    public static Activity startOnAccount() throws Exception {
        // A new process holds no user: an earlier test's app may have left one in these stores.
        ((MutableLiveData<ObservableData>) UserV3StoreManagement.INSTANCE.getStateLiveData()).setValue(new UserInfoState());
        ((MutableLiveData<ObservableData>) JWTStoreManagement.INSTANCE.getStateLiveData()).setValue(new JWTStoreState());
        Activity start = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("login")).put("type", "classicV3"));
        AppRunner.waitFor("the app info", () -> ((AppInfoState) ClassicAppInfoStoreManagement.INSTANCE.getStateData()).getAppInfo() != null);
        Activity root = UsersTestSupport.openSection(start, "Account");
        AppRunner.waitFor("the Account section", () -> AppRunner.texts(root).contains("Sign up"));
        return root;
    }

    /** From the Account section: Log in, then the login form; returns the login screen. */
    public static Activity submitLogin(Activity root, String email, String password) throws Exception {
        Activity login = AppRunner.clickText(root, "Log in");
        UsersTestSupport.type(login, R.id.view_email_edit, email);
        UsersTestSupport.type(login, R.id.view_password_edit, password);
        login.findViewById(R.id.view_btn_login).performClick();
        return login;
    }

    /** The app's start on the Account section, then a login; returns the root screen, logged in. */
    public static Activity logIn(String email, String password) throws Exception {
        Activity root = startOnAccount();
        Activity login = submitLogin(root, email, password);
        AppRunner.waitFor("the login", () -> isLoggedIn() && login.isFinishing());
        // The login screen closed: the root screen is in the foreground again.
        return AppRunner.resume(AppRunner.follow(root, 10_000));
    }

    public static boolean isLoggedIn() {
        return Boolean.TRUE.equals(((UserV3AppStoreSelector) UserV3StoreManagement.INSTANCE.getSelectorStore()).getIsLoggedIn());
    }

    /** Logs in on the backend as another device would; returns the HTTP status and the answer. */
    public static String backendLogin(String email, String password) throws Exception {
        return postJson("/userapi/v3/front/1/user/login/",
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** Creates an account on the backend, as another device would; returns its answer. */
    public static String createAccount(String email, String password, String name) throws Exception {
        return postJson("/userapi/v3/front/1/user/register/", "{\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"username\":\"" + name + "\",\"accept_terms\":true}");
    }

    /** Asks the backend for the user with this token, as the app does; returns "STATUS BODY". */
    public static String backendUser(String userId, String token) throws Exception {
        return UsersTestSupport.request("GET", "/userapi/v3/front/1/user/" + userId + "/", Map.of("JWT", token, "JWT-User-Id", userId), null);
    }

    /** Posts JSON to the backend; returns "STATUS BODY". */
    public static String postJson(String path, String json) throws Exception {
        return UsersTestSupport.request("POST", path, Map.of("Content-Type", "application/json"), json);
    }
}
