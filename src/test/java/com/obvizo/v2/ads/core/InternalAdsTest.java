package com.obvizo.v2.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.stubs.backend.Request;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own ads: the settings' ads strategy names a campaign of the backend's ad settings
 * (/apiv3/getAdSettings), whose banner shows under the first section and whose splash shows as
 * the interstitial at launch.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalAdsTest {

    /** One internal campaign in the strategy, refreshed every 30 s, at launch or not. */
    static void internalAds(ObjectNode settings, boolean atLaunch) {
        ObjectNode gbsettings = (ObjectNode) settings.get("gbsettings");
        gbsettings.putObject("ads").putArray("strategy").addObject()
                .put("type", "internal").put("idCamp", "reading-room");
        gbsettings.putObject("ad").putObject("refresh").put("time", 30);
        gbsettings.putObject("interstitial").putObject("at").put("launch", atLaunch);
    }

    @Before
    public void forgetTheStrategyOfEarlierStarts() {
        // The strategy is read from the settings once per process: a test starting the app again
        // with other settings starts from none, as a new process would.
        AdsStrategy.reset();
    }

    @Test
    public void campaignBannerShowsUnderTheFirstSectionAndOpensItsItem() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> internalAds(settings, false));
        ImageView banner = null;
        for (int i = 0; i < 100 && banner == null; i++) {
            AppRunner.idle();
            banner = findBanner(root.getWindow().getDecorView());
            if (banner == null) Thread.sleep(50);
        }
        assertNotNull("no banner shown", banner);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        assertTrue(AppRunner.texts(root).contains("City library opens a new reading room"));
        Request adSettings = null;
        for (Request request : LocalBackend.ensureStarted().received()) {
            if (request.path.equals("/apiv3/getAdSettings")) adSettings = request;
        }
        assertNotNull(adSettings);
        assertEquals("android", adSettings.param("platform"));

        // The campaign's banner links to the first article.
        banner.performClick();
        Activity detail = AppRunner.follow(root, 10_000);
        assertTrue(detail.getClass().getSimpleName().startsWith("ArticleDetail"));
        assertTrue(AppRunner.texts(detail).contains("City library opens a new reading room"));
    }

    @Test
    public void campaignSplashShowsAsTheInterstitialAtLaunch() throws Exception {
        Activity top = AppRunner.startWithSettings(settings -> internalAds(settings, true));
        assertTrue("on top: " + top, top instanceof AdInterstitialActivity);
        ImageView splash = null;
        for (int i = 0; i < 100 && splash == null; i++) {
            AppRunner.idle();
            ViewGroup container = top.findViewById(com.obvizo.v2.R.id.ad_interstitial_container);
            if (container.getChildCount() > 0) splash = (ImageView) container.getChildAt(0);
            else Thread.sleep(50);
        }
        assertNotNull("no interstitial shown", splash);
        assertEquals(480, splash.getDrawable().getIntrinsicHeight());

        AppRunner.findByText(top, "Close").performClick();
        assertTrue(top.isFinishing());
    }

    private static ImageView findBanner(View view) {
        if (view instanceof GBAdBannerContainerView && view.getVisibility() == View.VISIBLE
                && ((ViewGroup) view).getChildCount() > 0 && ((ViewGroup) view).getChildAt(0) instanceof ImageView) {
            return (ImageView) ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
