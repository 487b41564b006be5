/*
 * Runs the app under Robolectric with the companion app switched on and checks what it recorded,
 * through its screens. Each test first calls openCompanionFromNotification, which enables the
 * companion, waits until the controller reports it on, starts the app from the launcher and opens
 * the companion through the content intent of its first posted notification. settle is the shared
 * wait: it polls a condition while idling the app, and the assertions after it decide the outcome.
 * The @After method switches the companion off, clears its cache and waits until it reads off.
 */
package com.obvizo.redux.companionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity;
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell;
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity;
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity;
import com.obvizo.redux.companionapp.core.stores.list.views.StoreListViewCell;
import com.obvizo.redux.companionapp.models.GlobalActionEntity;
import com.obvizo.v2.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The companion app: switched on, it records the actions the app's stores dispatch from the
 * start, shows its notification, and that notification opens its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppTest {

    /**
     * Polls done for up to 10 000 ms, idling the app and sleeping 20 ms between checks; on timeout
     * it returns without failing, so callers assert the condition again afterwards. The final idle
     * runs pending work even when done was true at once.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppRunner.idle();
            Thread.sleep(20);
        }
        AppRunner.idle();
    }

    /** Switches the companion on, starts the app and opens the companion from its notification. */
    private Activity root;

    /**
     * Must run before the other helpers, since reopenFromNotification and the Videos clicks rely
     * on the notification and on root that it sets up.
     */
    private Activity openCompanionFromNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Enabled before the app starts so that actions dispatched during startup are recorded;
        // Boolean.TRUE.equals treats a null answer as not yet on.
        CompanionAppController.Companion.setCompanionAppEnabled(app, true);
        settle(() -> Boolean.TRUE.equals(CompanionAppController.Companion.isCompanionAppEnabled()));
        // root keeps the launcher activity, so later clicks on the Videos tab go to the app rather
        // than to the companion.
        root = AppRunner.startFromLauncher();
        return reopenFromNotification();
    }

    /**
     * Waits for a notification, takes the first, checks its title, then starts the intent saved in
     * its content PendingIntent and hands the result to AppRunner.follow with a 5 000 ms limit.
     */
    private static Activity reopenFromNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        settle(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("GBeedux Enabled", notification.extras.getString(Notification.EXTRA_TITLE));
        Activity companion = AppRunner.start(shadowOf(notification.contentIntent).getSavedIntent());
        return AppRunner.follow(companion, 5_000);
    }

    @After
    public void switchOff() throws InterruptedException {
        CompanionAppController.Companion.setCompanionAppEnabled(RuntimeEnvironment.getApplication(), false);
        CompanionAppController.Companion.clearCompanionAppCache();
        // Waiting until the controller reports FALSE keeps the next test from starting while the
        // companion is still on.
        settle(() -> Boolean.FALSE.equals(CompanionAppController.Companion.isCompanionAppEnabled()));
    }

    @Test
    public void notificationOpensTheCompanionWithTheActionsRecordedFromTheStart() throws Exception {
        Activity companion = openCompanionFromNotification();
        assertTrue(companion instanceof CompanionAppActivity);
        List<String> texts = AppRunner.texts(companion);
        System.out.println(texts);
        // The list must hold the DoRequest action and the NetworkStoreManagement store, both
        // dispatched before the companion was opened; the tab label is accepted in either case.
        assertTrue(texts.contains("GBeedux Companion App"));
        assertTrue(texts.contains("ACTIONS") || texts.contains("Actions"));
        assertTrue(texts.contains("DoRequest"));
        assertTrue(texts.contains("NetworkStoreManagement"));
    }

    @Test
    public void storesTabListsTheAppStoresAndAStoreShowsItsStateAndActions() throws Exception {
        Activity companion = openCompanionFromNotification();
        AppRunner.clickText(companion, "Stores");
        GBRecyclerView stores = companion.findViewById(com.obvizo.redux.R.id.store_list_recycler_view);
        List<String> storeIds = new ArrayList<>();
        // Only laid-out children are read, so the indexes of storeIds match the getChildAt
        // positions used for the click below.
        for (int i = 0; i < stores.getChildCount(); i++) {
            storeIds.add(((StoreListViewCell) stores.getChildAt(i)).getTitleView().getText().toString());
        }
        System.out.println(storeIds);
        int network = storeIds.indexOf("NetworkStoreManagement");
        assertTrue(network >= 0);

        stores.getChildAt(network).performClick();
        Activity details = AppRunner.follow(companion, 5_000);
        assertTrue(details instanceof StoreDetailsActivity);
        List<String> texts = AppRunner.texts(details);
        System.out.println(texts);
        assertEquals("NetworkStoreManagement", texts.get(0));
        assertTrue(texts.contains("Store State"));
        assertTrue(texts.contains("Store Actions"));
        // At least one recorded request URL must point at localhost port 8642.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("URL : http://localhost:8642/")));
    }

    /**
     * Scans every item of the adapter, not only the visible ones, for an action whose payload
     * contains "/sections/3/items", and returns its position, or -1 when there is none yet.
     */
    private static int videosRequest(GBBaseRecyclerAdapter adapter) {
        for (int i = 0; i < adapter.getGBItemsCount(); i++) {
            GlobalActionEntity action = (GlobalActionEntity) adapter.getGBRecycleViewIndicator(i).getObjectData();
            if (action.getMPayload().contains("/sections/3/items")) return i;
        }
        return -1;
    }

    /**
     * The companion screen stays open beside the app (split screen) while the Videos tab asks for
     * its items; its open list shows that request as it comes.
     */
    private void showsTheVideosRequestAsItComes(GBRecyclerView actions) throws Exception {
        GBBaseRecyclerAdapter adapter = actions.getGBAdapter();
        // No such request exists before the click, so finding one afterwards shows it was added
        // while the list was open.
        assertEquals(-1, videosRequest(adapter));
        AppRunner.clickText(root, "Videos");
        settle(() -> videosRequest(adapter) >= 0);
        assertTrue(videosRequest(adapter) >= 0);
    }

    @Test
    public void openActionsListShowsAnActionRecordedWhileItIsOpen() throws Exception {
        Activity companion = openCompanionFromNotification();
        // The main screen's action list is the one left open.
        showsTheVideosRequestAsItComes(companion.findViewById(com.obvizo.redux.R.id.main_screen_recyclerview_container));
    }

    @Test
    public void openStoreShowsAnActionRecordedForItWhileItIsOpen() throws Exception {
        Activity companion = openCompanionFromNotification();
        AppRunner.clickText(companion, "Stores");
        GBRecyclerView stores = companion.findViewById(com.obvizo.redux.R.id.store_list_recycler_view);
        // Clicks every cell titled NetworkStoreManagement; the loop does not stop at the first.
        for (int i = 0; i < stores.getChildCount(); i++) {
            StoreListViewCell cell = (StoreListViewCell) stores.getChildAt(i);
            if (cell.getTitleView().getText().toString().equals("NetworkStoreManagement")) cell.performClick();
        }
        Activity details = AppRunner.follow(companion, 5_000);
        assertTrue(details instanceof StoreDetailsActivity);
        GBRecyclerView actions = details.findViewById(com.obvizo.redux.R.id.action_list_recyclerview);
        // The store's list already holds actions recorded before it was opened.
        assertTrue(actions.getGBAdapter().getGBItemsCount() > 0);
        showsTheVideosRequestAsItComes(actions);
    }

    @Test
    public void actionsListShowsNewActionsAndAnActionShowsItsPayloadAndStates() throws Exception {
        Activity companion = openCompanionFromNotification();
        // Back in the app, the Videos tab asks for its items; the companion lists that request.
        companion.finish();
        AppRunner.clickText(root, "Videos");
        // The notification stays posted, so the companion is opened again the same way and shows
        // the request made while it was closed.
        companion = reopenFromNotification();
        GBRecyclerView actions = companion.findViewById(com.obvizo.redux.R.id.main_screen_recyclerview_container);
        GBBaseRecyclerAdapter adapter = actions.getGBAdapter();
        settle(() -> videosRequest(adapter) >= 0);
        int position = videosRequest(adapter);
        assertTrue(position >= 0);
        // Scrolling lays out the cell at position, since findViewByPosition returns null for a
        // view that is not laid out.
        actions.scrollToPosition(position);
        AppRunner.texts(companion);
        ActionListCell cell = (ActionListCell) actions.getLayoutManager().findViewByPosition(position);
        assertEquals("DoRequest", cell.getActionTitleView().getText().toString());
        // The URL text starts with the sections/3/items path that videosRequest searched the
        // payload for.
        assertTrue(cell.getRequestUrlView().getText().toString().startsWith("URL : http://localhost:8642/apiv4/content/sections/3/items"));

        cell.getActionCellContainer().performClick();
        Activity details = AppRunner.follow(companion, 5_000);
        assertTrue(details instanceof ActionDetailsActivity);
        List<String> texts = AppRunner.texts(details);
        System.out.println(texts);
        assertTrue(texts.contains("DoRequest"));
        assertTrue(texts.contains("Action Payload"));
        // The payload is shown as pretty-printed JSON with each line a separate text, so a whole
        // line holding the GET request type is matched.
        assertTrue(texts.contains("\"requestType\": \"GET\","));
        assertTrue(texts.contains("Previous State"));
        // The details show both the state before the action and the state after it was reduced.
        assertTrue(texts.contains("Reduced State"));
    }
}
