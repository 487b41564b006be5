package com.obvizo.v2.core.users;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;

import com.obvizo.v2.R;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What the user, chat and push tests share: typing into fields, logging in, posting to the backend. */
public final class UsersTestSupport {

    private UsersTestSupport() {
    }

    /** Types the text into the field with this id (or the first field inside it). */
    public static void type(Activity activity, int id, String text) {
        EditText field = firstField(activity.findViewById(id));
        if (field == null) throw new AssertionError("No field under id " + id + " in " + AppRunner.texts(activity));
        field.setText(text);
    }

    /** The first text field in the view or under it. */
    public static EditText firstField(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText field = firstField(group.getChildAt(i));
                if (field != null) return field;
            }
        }
        return null;
    }

    /** Types the text over the field that now shows {@code current}. */
    public static void retype(Activity activity, String current, String text) {
        EditText field = fieldShowing(activity.getWindow().getDecorView(), current);
        if (field == null) throw new AssertionError("No field shows \"" + current + "\" in " + AppRunner.texts(activity));
        field.setText(text);
    }

    private static EditText fieldShowing(View view, String text) {
        if (view instanceof EditText && text.equals(((EditText) view).getText().toString())) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText field = fieldShowing(group.getChildAt(i), text);
                if (field != null) return field;
            }
        }
        return null;
    }

    /**
     * From the app's start: More, then the section of this title (scrolling the list down to it);
     * returns the screen showing the section.
     */
    public static Activity openSection(String title) throws Exception {
        return openSection(AppRunner.startFromLauncher(), title);
    }

    /** The same from the root screen of a start already made. */
    public static Activity openSection(Activity start, String title) throws Exception {
        Activity root = AppRunner.clickText(start, "More");
        for (int i = 0; i < 10 && AppRunner.findByText(root, title) == null; i++) {
            scrollDown(root.getWindow().getDecorView());
            AppRunner.idle();
        }
        return AppRunner.clickText(root, title);
    }

    private static void scrollDown(View view) {
        if (view instanceof RecyclerView) {
            view.scrollBy(0, 600);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(600);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scrollDown(group.getChildAt(i));
        }
    }

    /**
     * From the app's start: More, then the Profile section (restricted, so it shows the login form
     * until someone logs in); returns the root screen showing it.
     */
    public static Activity openProfile() throws Exception {
        Activity root = AppRunner.clickText(AppRunner.startFromLauncher(), "More");
        // The sections under More open in a root screen of their own.
        return AppRunner.clickText(root, "Profile");
    }

    /** Logs in through the Profile section's form and waits for the profile. */
    public static Activity logInFromProfile(String login, String password) throws Exception {
        Activity root = openProfile();
        type(root, R.id.login_username_edit, login);
        type(root, R.id.login_password_edit, password);
        root.findViewById(R.id.login_login_button).performClick();
        AppRunner.waitFor("the login", () -> GBApiUserManager.instance().isLoggedIn());
        return AppRunner.follow(root, 10_000);
    }

    /** Creates an account on the backend, as another device would; returns its answer. */
    public static String createAccount(String login, String password, String name) throws Exception {
        return post("/userapi/user/create", "credentials=" + enc(login + ":" + password)
                + "&attribs=" + enc("{\"displayName\":\"" + name + "\"}"));
    }

    /** Posts a form to the backend and returns the answer's body. */
    public static String post(String path, String form) throws Exception {
        return post(path, form, null);
    }

    /** The same, as a device holding this chat token (X-User-Token), if not null. */
    public static String post(String path, String form, String chatToken) throws Exception {
        Map<String, String> headers = new HashMap<>(Map.of("Content-Type", "application/x-www-form-urlencoded"));
        if (chatToken != null) headers.put("X-User-Token", chatToken);
        String answer = request("POST", path, headers, form);
        return answer.substring(answer.indexOf(' ') + 1);
    }

    /** Sends a request to the backend, as another device would; returns "STATUS BODY". */
    public static String request(String method, String path, Map<String, String> headers, String body) throws Exception {
        LocalBackend.ensureStarted();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8642" + path).openConnection();
        connection.setRequestMethod(method);
        headers.forEach(connection::setRequestProperty);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        in.transferTo(answer);
        return status + " " + answer.toString(StandardCharsets.UTF_8);
    }

    public static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
