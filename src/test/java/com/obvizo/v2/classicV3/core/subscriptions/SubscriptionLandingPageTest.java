package com.obvizo.v2.classicV3.core.subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.ArticlesApi;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.classicV3.core.users.AccountV3Support;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The Account section of an app with classic V3 accounts and in-app purchase opens the
 * subscription landing page: the app's products as the store describes them, and a purchase
 * that the store leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionLandingPageTest {

    @Test
    public void landingPageShowsTheProductsAndAPurchaseStaysUnpaid() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.get("gbsettings");
            ((ObjectNode) gb.get("login")).put("type", "classicV3");
            ((ObjectNode) gb.get("root").get("firstSection")).put("sectionId", "28");
        });
        AppRunner.waitFor(() -> AppRunner.texts(root).contains("Subscribe"));
        Activity landing = AppRunner.clickText(root, "Subscribe");
        AppRunner.waitFor(() -> AppRunner.texts(landing).contains("Premium yearly"));
        List<String> texts = AppRunner.texts(landing);
        assertTrue(texts.toString(), texts.containsAll(List.of("Premium monthly", "4.99$ / month", "49.99$ / year")));
        AppRunner.screenshot(landing, "landing-page");
        // Its close cross and its logo draw.
        assertNotNull(AppRunner.findByDescription(landing, "Close"));
        assertNotNull(((BitmapDrawable) ((ImageView) landing.findViewById(R.id.subscription_header_logo)).getDrawable()).getBitmap());

        AppRunner.clickText(landing, "4.99$ / month");
        // The store's sheet was up under the app's loading, and closed with nothing bought.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(landing.isFinishing());
        assertFalse(((UserV3AppStoreSelector) UserV3StoreManagement.INSTANCE.getSelectorStore()).isUserSubscribed());
        String received = LocalBackend.ensureStarted().received().toString();
        assertFalse(received, received.contains("/restricted/validate/android/"));
    }

    @Test
    public void loggedInAccountShowsSubscribeAndRestore() throws Exception {
        // The app info comes after the Account section's views are built.
        ArticlesApi.delayNextAppInfo(2000);
        Activity root = AccountV3Support.logIn("claire@example.com", "claire-secret");
        AppRunner.waitFor("the subscription cells", () -> AppRunner.texts(root).containsAll(
                List.of("Claire Morel", "Subscribe", "Restore my purchases", "Log out")));
    }
}
