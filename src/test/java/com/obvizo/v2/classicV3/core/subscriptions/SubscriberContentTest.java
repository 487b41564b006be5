package com.obvizo.v2.classicV3.core.subscriptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.classicV3.core.users.AccountV3Support;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A section of classic V3 accounts whose article is for subscribers only (section 32: the list
 * gives its partial version, the backend its full one to subscribers).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriberContentTest {

    @Test
    public void subscriberOnlyArticleStaysLockedWithoutASubscription() throws Exception {
        AccountV3Support.logIn("claire@example.com", "claire-secret");
        // The app's next start, with the session from the app's cache, on the section.
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.get("gbsettings");
            ((ObjectNode) gb.get("login")).put("type", "classicV3");
            ObjectNode premium = ((ObjectNode) gb.get("sections").get("2")).deepCopy();
            premium.put("title", "Premium");
            ((ObjectNode) premium.get("contentSource")).put("url", "/content/sections/32/items");
            // The classic page: the banner one waits for its web view to take a height, which a
            // Robolectric web view never does.
            ((ObjectNode) premium.get("detail")).put("contentTemplate", "GBArticleContentTemplateTypeClassic");
            ((ObjectNode) gb.get("sections")).set("32", premium);
            ((ObjectNode) gb.get("root").get("firstSection")).put("sectionId", "32");
        });
        AppRunner.waitFor(() -> AppRunner.texts(root).contains("Inside the new tram depot"));
        Activity detail = AppRunner.clickText(root, "Inside the new tram depot");
        AppRunner.waitFor(() -> AppRunner.texts(detail).contains("For subscribers"));
        AppRunner.screenshot(detail, "locked-item");
        List<String> texts = AppRunner.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Subscribe to read the whole article.", "Subscribe")));
        // The sticker shows its word; the panel's title sits whole below the navbar and the
        // sticker above the panel.
        View sticker = AppRunner.findVisible(detail.getWindow().getDecorView(), PremiumStickerView.class);
        assertTrue(AppRunner.texts(detail).toString(), sticker != null && AppRunner.find(sticker, TextView.class).getText().toString().equals("Premium"));
        int title = AppRunner.top(AppRunner.findByText(detail, "For subscribers"));
        assertTrue(title + "", title >= detail.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height));
        assertTrue(title + "", AppRunner.top(sticker) + sticker.getHeight() <= title);
        assertTrue(AccountV3Support.isLoggedIn());
        assertFalse(texts.toString(), texts.contains("Log in"));
        assertFalse(String.join(" ", AppRunner.webContents(detail)).contains("twelve technicians"));
    }
}
