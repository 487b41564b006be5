/*
 * Checks the terms of use and privacy policy sections when accounts use classicV3 login. Each
 * parameter row gives the section's service, the title it must show and a sentence from its text.
 * The test sets the login type, puts the service on section 29 and makes 29 the first section. It
 * then checks that the local backend got the app info request, that the title shows, and that the
 * first web page holds the text. The second test writes a cut-off app info entry into the cache
 * first, then runs the same checks.
 */
package com.obvizo.v2.core.policy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collection;

/**
 * The terms of use and privacy policy sections of an app with classic V3 accounts: the texts the
 * app information of the backend gives, under their titles.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolicyTest {

    /**
     * Each row is service, title, text, in the order the constructor takes them; "{0}" names each
     * run after its service.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> services() {
        return Arrays.asList(new Object[][]{
                {"classicTos", "Terms of use", "Use of this app is free."},
                {"classicPrivacy", "Privacy policy", "We keep only the data you give us"},
        });
    }

    private final String mService;
    private final String mTitle;
    private final String mText;

    public PolicyTest(String service, String title, String text) {
        mService = service;
        mTitle = title;
        mText = text;
    }

    @Test
    public void policySectionShowsTheTextOfTheAppInfo() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.get("gbsettings");
            ((ObjectNode) gb.get("login")).put("type", "classicV3");
            ((ObjectNode) gb.get("sections").get("29")).put("service", mService);
            ((ObjectNode) gb.get("root").get("firstSection")).put("sectionId", "29");
        });

        // The backend's log of received requests must include the app info GET on the V3 path.
        String received = LocalBackend.ensureStarted().received().toString();
        assertTrue(received, received.contains("GET /userapi/v3/front/1/app_info/"));
        assertTrue(AppRunner.texts(root).toString(), AppRunner.texts(root).contains(mTitle));
        // Only the first page read from the web views is searched for the text.
        String page = AppRunner.webContents(root).get(0);
        assertTrue(page, page.contains(mText));
    }

    @Test
    public void policySectionShowsTheTextOfTheAppInfoAfterATruncatedCache() throws Exception {
        // An earlier start's write of the app info was cut short.
        ClassicAppInfoStoreManagement.INSTANCE.getMAppInfoCache().saveText("{\"stat\":\"ok\",\"contact", ClassicAppInfoStoreManagement.INSTANCE.getAPP_INFO());

        // The cached entry stops mid-JSON; passing here shows the app info is still requested and
        // its text still shown.
        policySectionShowsTheTextOfTheAppInfo();
    }
}
