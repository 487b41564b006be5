package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.ContentApi;
import com.obvizo.redux.ObservableData;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.data.appinfo.store.AppInfoState;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app under Robolectric as a device would: starts activities from the intents the app
 * sends, lets background work and the main looper run, and reads what is on the screen.
 */
public final class AppRunner {

    /** The controllers of the activities started here, to drive their lifecycle later. */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private AppRunner() {
    }

    /**
     * Starts the local backend and the launcher activity, and follows the activities it starts
     * until one stays. The backend serves the shipped settings.
     */
    public static Activity startFromLauncher() throws Exception {
        LocalBackend.ensureStarted();
        ContentApi.publishSettings(null);
        return launch();
    }

    /**
     * The same, after the backend has published the shipped settings as changed by {@code edit}:
     * the app downloads them at start, as it would new settings.
     */
    public static Activity startWithSettings(Consumer<ObjectNode> edit) throws Exception {
        LocalBackend.ensureStarted();
        ObjectNode settings = (ObjectNode) new ObjectMapper().readTree(ContentApi.shippedSettings());
        edit.accept(settings);
        ContentApi.publishSettings(settings.toString());
        return launch();
    }

    private static Activity launch() throws InterruptedException {
        // The activities of an earlier start are gone with it.
        CONTROLLERS.clear();
        // A new process: the data manager opens this test's app directories again (the one an
        // earlier test's app built still points at that app's files), and the settings are read
        // afresh. The plugin file manager shares the data manager's settings cache: it gets this
        // app's too. The user of an earlier test is gone with its process: the user manager
        // restores this app's own saved user, if any.
        try {
            Field dataManager = DataManager.class.getDeclaredField("instance");
            dataManager.setAccessible(true);
            dataManager.set(null, null);
            for (Class<?> user : new Class<?>[]{GBApiUserManager.class, GBAppUser.class}) {
                Field instance = user.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field pluginSettings = PluginFilesManager.class.getDeclaredField("settingsCache");
            pluginSettings.setAccessible(true);
            pluginSettings.set(PluginFilesManager.getInstance(), new DiskCache(GBApplication.getSandboxDirPrefix() + "settings"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.reset();
        // The app info store, a process-wide object, keeps what an earlier test's app loaded; a
        // new process starts with none (the app loads it only with classic V3 accounts).
        ((MutableLiveData<ObservableData>) ClassicAppInfoStoreManagement.INSTANCE.getStateLiveData()).setValue(new AppInfoState());
        // So does a YouTube player failure that an earlier test's player, never destroyed, left.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().setValue(null);
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName(GBApplication.getAppContext() != null
                ? GBApplication.getAppContext().getPackageName() : "com.obvizo.v2",
                SplashscreenActivity.class.getName());
        return follow(start(launch), 30_000);
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run: each activity it starts is created in turn, and one that finishes leaves
     * the stack. Returns the top activity once nothing new has started for a while.
     */
    public static Activity follow(Activity activity, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Activity> stack = new ArrayList<>();
        stack.add(activity);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(stack.get(stack.size() - 1)).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.add(start(next));
                quietSince = System.currentTimeMillis();
            }
            stack.removeIf(Activity::isFinishing);
            if (stack.isEmpty()) return null;
            Activity top = stack.get(stack.size() - 1);
            if (!(top instanceof SplashscreenActivity) && System.currentTimeMillis() - quietSince > 1500) {
                break;
            }
            Thread.sleep(50);
        }
        idle();
        stack.removeIf(Activity::isFinishing);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Returns from a finished activity to the one that started it, as the platform does: an
     * activity started for a result gets it in onActivityResult. Then lets the app run and returns
     * the caller (or what it started meanwhile).
     */
    public static Activity returnTo(Activity caller, Activity finished) throws InterruptedException {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // Started with startActivity: nothing to deliver.
        }
        return follow(caller, 10_000);
    }

    /**
     * Pauses and resumes an activity started here, as a device does when the activity on top of
     * it finishes, then lets the app settle; returns it.
     */
    public static Activity resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        idle();
        return activity;
    }

    /**
     * Turns the device: an activity started here is destroyed and created again from its saved
     * state, as on a rotation; returns the new one.
     */
    public static Activity turn(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
        controller.recreate();
        idle();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Lets the app run until the condition holds (10 s at most), and fails if it does not. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor("the condition", condition);
    }

    /**
     * Lets the app run (background requests, then the main looper) until the condition holds
     * (10 s at most), and fails, naming what it waited for, if it does not.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        idle();
        if (!condition.getAsBoolean()) throw new AssertionError("Timed out waiting for " + what);
    }

    /** Runs what is due on the main looper, including work posted from background threads. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Installs an app that handles this action on this scheme (a dialer, a browser...). */
    public static void installApp(String name, String action, String scheme) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** The drawn view (see texts) showing this text, or null. */
    public static View findByText(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        return find(decor, text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && drawn((TextView) view) && ((TextView) view).getText() != null
                && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of this type under view (the view itself included), shown or not; or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first visible view of this type under view (the view itself included), or null. */
    public static <T extends View> T findVisible(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findVisible(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the view showing this text (or its nearest clickable parent, or the row of a list
     * holding it, as a finger would), then follows what the app starts; returns the activity on
     * top afterwards.
     */
    public static Activity clickText(Activity activity, String text) throws InterruptedException {
        View view = findByText(activity, text);
        if (view == null) throw new AssertionError("No view shows \"" + text + "\" in " + texts(activity));
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return follow(activity, 10_000);
    }

    /**
     * Clicks the visible view with this content description (an icon button: toolbar, navbar),
     * or its nearest clickable parent, then follows what the app starts; returns the activity on
     * top afterwards.
     */
    public static Activity clickDescription(Activity activity, String description) throws InterruptedException {
        View view = findByDescription(activity, description);
        if (view == null) throw new AssertionError("No view is described as \"" + description + "\"");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return follow(activity, 10_000);
    }

    /**
     * The visible view with this content description, or null. An image control (ImageView,
     * ImageButton) counts only when it draws its image.
     */
    public static View findByDescription(Activity activity, String description) {
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        return findDescribed(decor, description);
    }

    private static View findDescribed(View view, String description) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getContentDescription() != null && description.equals(view.getContentDescription().toString())
                && (!(view instanceof ImageView) || drawn((ImageView) view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findDescribed(group.getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The texts the activity's window draws, in layout order: those of the TextViews that are
     * visible with all their parents, with a text size above 0 and a text colour that is not
     * transparent.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        collect(decor, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && drawn((TextView) view)) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * Whether a visible image control draws its image: a drawable with a size above 0 (its own, or
     * else its bounds) that isn't fully transparent once drawn.
     */
    private static boolean drawn(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null || view.getImageAlpha() == 0) return false;
        Rect bounds = drawable.copyBounds();
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : bounds.width();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : bounds.height();
        if (width <= 0 || height <= 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pixel : pixels) {
            if (Color.alpha(pixel) > 0) return true;
        }
        return false;
    }

    /** Whether a visible TextView draws its text: a size above 0, a colour not transparent. */
    private static boolean drawn(TextView view) {
        return view.getTextSize() > 0 && Color.alpha(view.getCurrentTextColor()) > 0;
    }

    /**
     * What the visible WebViews of the activity's window were last given, in layout order: the
     * HTML of their last loadData/loadDataWithBaseURL, or else the last URL they loaded (a
     * Robolectric WebView renders nothing and fetches nothing).
     */
    public static List<String> webContents(Activity activity) {
        List<String> contents = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        collectWeb(decor, contents);
        return contents;
    }

    private static void collectWeb(View view, List<String> contents) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            if (web.getLastLoadDataWithBaseURL() != null) contents.add(web.getLastLoadDataWithBaseURL().data);
            else if (web.getLastLoadData() != null) contents.add(web.getLastLoadData().data);
            else if (web.getLastLoadedUrl() != null) contents.add(web.getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectWeb(group.getChildAt(i), contents);
        }
    }

    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The view's top, in pixels from the top of its window. */
    public static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** Draws the activity's window into target/screenshots/NAME.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The window background, which Robolectric's decor view does not draw.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Like clickText for a text further down a list: scrolls the window's RecyclerViews item by
     * item, as a finger would, until the text shows; then clicks it.
     */
    public static Activity clickListText(Activity activity, String text) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
        collectLists(decor, lists);
        for (androidx.recyclerview.widget.RecyclerView list : lists) {
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int position = 0; position < count && findByText(activity, text) == null; position++) {
                list.scrollToPosition(position);
                idle();
            }
        }
        return clickText(activity, text);
    }

    private static void collectLists(View view, List<androidx.recyclerview.widget.RecyclerView> lists) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof androidx.recyclerview.widget.RecyclerView) lists.add((androidx.recyclerview.widget.RecyclerView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectLists(group.getChildAt(i), lists);
        }
    }
}
