package com.obvizo.v2.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.stubs.backend.Request;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.common.activities.ExternalOpeningTest;
import com.obvizo.v2.ads.core.widgets.view.WAdsCell;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.function.Consumer;

/**
 * The app's own ads: the settings' ads strategy names a campaign of the backend's ad settings
 * (/apiv3/getAdSettings), whose banner shows under the first section and whose splash shows as
 * the interstitial when articles open, or at launch; its home banner shows as a cell of the Home
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InternalAdsTest {

    /** One internal campaign in the strategy, its banner refreshed every 30 s. */
    static void internalAds(ObjectNode settings) {
        ObjectNode gbsettings = (ObjectNode) settings.get("gbsettings");
        gbsettings.putObject("ads").putArray("strategy").addObject()
                .put("type", "internal").put("idCamp", "reading-room");
        gbsettings.putObject("ad").putObject("refresh").put("time", 30);
    }

    @Before
    public void forgetTheStrategyOfEarlierStarts() {
        // The strategy is read from the settings once per process: a test starting the app again
        // with other settings starts from none, as a new process would.
        AdsStrategy.reset();
    }

    /** The same, with no interstitial when an article of the News section opens. */
    static void bannerOnly(ObjectNode settings) {
        internalAds(settings);
        ((ObjectNode) settings.get("gbsettings").get("sections").get("2")).putObject("ads")
                .putObject("interstitial").put("disabled", true);
    }

    @Test
    public void campaignBannerShowsUnderTheFirstSectionAndOpensItsItem() throws Exception {
        Activity root = AppRunner.startWithSettings(InternalAdsTest::bannerOnly);
        ImageView banner = waitForBanner(root);
        assertEquals(50, banner.getDrawable().getIntrinsicHeight());
        assertTrue(AppRunner.texts(root).contains("City library opens a new reading room"));
        Request adSettings = null;
        for (Request request : LocalBackend.ensureStarted().received()) {
            if (request.path.equals("/apiv3/getAdSettings")) adSettings = request;
        }
        assertNotNull(adSettings);
        assertEquals("android", adSettings.param("platform"));

        // The campaign's banner links to the first article.
        banner.performClick();
        ExternalOpeningTest.assertShowsItem(AppRunner.follow(root, 10_000), "101");
    }

    @Test
    public void campaignSplashShowsAsTheInterstitialEveryDelayArticlesOpened() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            internalAds(settings);
            ((ObjectNode) settings.get("gbsettings")).putObject("interstitial").putObject("counter").put("delay", 2);
        });
        // The counter starts at its delay: the first article opened shows the interstitial.
        Activity top = AppRunner.clickText(root, "Winter market on the main square");
        assertTrue("on top: " + top, top instanceof AdInterstitialActivity);
        assertEquals(480, waitForSplash(top).getDrawable().getIntrinsicHeight());

        AppRunner.findByText(top, "Close").performClick();
        assertTrue(top.isFinishing());

        // Shown, it counts again from none: the next one shows with the second article after it.
        Activity next = AppRunner.clickText(root, "Bus line 4 changes its timetable");
        assertTrue("on top: " + next, next.getClass().getSimpleName().startsWith("ArticleDetail"));
        next = AppRunner.clickText(root, "City library opens a new reading room");
        assertTrue("on top: " + next, next instanceof AdInterstitialActivity);
    }

    @Test
    public void bannerComesFromTheFirstStrategyItemThatGivesOne() throws Exception {
        // The AdMob module is not part of this app, and the second campaign runs on iOS only, so
        // the backend leaves it out of the Android ad settings: the third item gives the banner.
        Activity root = AppRunner.startWithSettings(settings -> {
            bannerOnly(settings);
            ArrayNode strategy = (ArrayNode) settings.get("gbsettings").get("ads").get("strategy");
            strategy.insertObject(0).put("type", "admob").put("publisherId", "ca-app-pub-0000000000000000/1");
            strategy.insertObject(1).put("type", "internal").put("idCamp", "ios-only");
        });
        waitForBanner(root).performClick();
        ExternalOpeningTest.assertShowsItem(AppRunner.follow(root, 10_000), "101");
    }

    @Test
    public void campaignSplashShowsAtLaunchWhenTheSettingsAskForIt() throws Exception {
        Activity top = startWithLaunchAd(settings -> { });
        assertTrue("on top: " + top, top instanceof AdInterstitialActivity);
        assertEquals(480, waitForSplash(top).getDrawable().getIntrinsicHeight());
    }

    @Test
    public void launchSplashComesFromTheNextStrategyItemWhenAProviderIsMissing() throws Exception {
        // The Facebook ad module is not part of this app: the launch ad moves on to the campaign.
        Activity top = startWithLaunchAd(settings -> ((ArrayNode) settings.get("gbsettings").get("ads").get("strategy"))
                .insertObject(0).put("type", "facebook").put("placementId", "0000000000_1"));
        assertTrue("on top: " + top, top instanceof AdInterstitialActivity);
        assertEquals(480, waitForSplash(top).getDrawable().getIntrinsicHeight());
    }

    /**
     * Starts as a new process (no session has started yet, so the first screen asks for the launch
     * ad) with the internal campaign, the launch interstitial and the given edit of the settings.
     */
    private static Activity startWithLaunchAd(Consumer<ObjectNode> edit) throws Exception {
        Field stats = StatsManager.class.getDeclaredField("instance");
        stats.setAccessible(true);
        stats.set(null, null);
        return AppRunner.startWithSettings(settings -> {
            internalAds(settings);
            edit.accept(settings);
            ((ObjectNode) settings.get("gbsettings")).putObject("interstitial").putObject("at").put("launch", true);
        });
    }

    @Test
    public void campaignHomeBannerShowsAsACellOfTheHomeList() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            bannerOnly(settings);
            ObjectNode gbsettings = (ObjectNode) settings.get("gbsettings");
            // An ad widget (type 11) of the internal campaign (campaign type 1), first on Home.
            gbsettings.with("widgets").putObject("116").put("type", 11).putObject("campain")
                    .putObject("android").put("type", 1).put("id", "reading-room").put("format", 1);
            ((ArrayNode) gbsettings.get("sections").get("1").get("widgetTargets")).insert(0, "116");
        });
        Activity home = AppRunner.follow(AppRunner.clickText(root, "Home"), 3000);
        ImageView ad = null;
        for (int i = 0; i < 100 && ad == null; i++) {
            AppRunner.texts(home);
            WAdsCell cell = AppRunner.findVisible(home.getWindow().getDecorView(), WAdsCell.class);
            ad = cell != null ? AppRunner.findVisible(cell, ImageView.class) : null;
            if (ad == null) Thread.sleep(50);
        }
        assertNotNull("no ad cell shown", ad);

        // The campaign's home banner links to the second article.
        ad.performClick();
        ExternalOpeningTest.assertShowsItem(AppRunner.follow(home, 10_000), "102");
    }

    private static ImageView waitForSplash(Activity interstitial) throws InterruptedException {
        ImageView splash = null;
        for (int i = 0; i < 100 && splash == null; i++) {
            AppRunner.idle();
            ViewGroup container = interstitial.findViewById(com.obvizo.v2.R.id.ad_interstitial_container);
            if (container.getChildCount() > 0) splash = (ImageView) container.getChildAt(0);
            else Thread.sleep(50);
        }
        assertNotNull("no interstitial shown", splash);
        return splash;
    }

    private static ImageView waitForBanner(Activity root) throws InterruptedException {
        ImageView banner = null;
        for (int i = 0; i < 100 && banner == null; i++) {
            AppRunner.idle();
            banner = findBanner(root.getWindow().getDecorView());
            if (banner == null) Thread.sleep(50);
        }
        assertNotNull("no banner shown", banner);
        return banner;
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
