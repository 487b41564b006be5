/*
 * Opens the Contact section from the launcher through More, checks its texts, then clicks each
 * link and reads the intent it started. Phone, mail, web and map apps are registered before the
 * launch. The click helper finds the clickable view for a text, performs the click, and returns
 * the next started activity's intent.
 */
package com.obvizo.v2.core.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Contact section (10) lists the section's links; each one starts the intent of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSectionTest {

    @Test
    public void eachLinkStartsItsIntent() throws Exception {
        // The apps a phone has for these links.
        AppRunner.installApp("dialer", Intent.ACTION_DIAL, "tel");
        // Each registered app answers one action for one URI scheme, like the apps a phone has
        // installed.
        AppRunner.installApp("mail", Intent.ACTION_SENDTO, "mailto");
        AppRunner.installApp("browser", Intent.ACTION_VIEW, "https");
        AppRunner.installApp("maps", Intent.ACTION_VIEW, "geo");

        Activity root = AppRunner.startFromLauncher();
        Activity contact = AppRunner.clickText(AppRunner.clickText(root, "More"), "Contact");
        List<String> texts = AppRunner.texts(contact);
        assertTrue(texts.toString(), texts.contains("City Hall"));
        assertTrue(texts.toString(), texts.contains("Open Monday to Friday, 9:00 to 17:00"));
        AppRunner.screenshot(contact, "contact");

        Intent call = click(contact, "Call us");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());

        // Mail goes through the app chooser.
        Intent chooser = click(contact, "Write to us");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@example.com", mail.getData().getSchemeSpecificPart().split("\\?")[0]);

        Intent web = click(contact, "Our website");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/", web.getDataString());

        Intent map = click(contact, "Find us");
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=1+Main+Square", map.getDataString());
    }

    /**
     * The text is often on a child label; the loop climbs parents until it reaches a clickable
     * view, so the click lands where the listener is. getNextStartedActivity takes the intent off
     * the queue, so each call sees only its own click's intent and fails if the click started
     * nothing.
     */
    private static Intent click(Activity activity, String text) {
        View view = AppRunner.findByText(activity, text);
        assertNotNull(text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppRunner.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started by " + text, started);
        return started;
    }
}
