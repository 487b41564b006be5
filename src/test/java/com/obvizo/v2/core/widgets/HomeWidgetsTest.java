/*
 * Robolectric tests that start the app, open its Home tab and check each home widget's items,
 * order, taps and side effects against the local backend's recorded requests. Shared helpers do
 * the navigation: openHome starts the app and opens the tab, homeList finds the shown RecyclerView
 * backed by a HomeListAdapter, and allTexts, scrollToCell and scrollToText walk its adapter
 * positions one by one, since only rows near the viewport get bound. Tests that need other widgets
 * edit the settings JSON through startWithSettings before launch, usually inserting the widget id
 * at the front of section 1's widgetTargets. received filters the backend's request log by exact
 * path.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.stubs.backend.Request;
import com.obvizo.stubs.backend.WidgetsApi;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.core.searchv4.activities.SearchActivityClassic;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListEdgeToEdgeCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListClassicCell;
import com.obvizo.v2.core.widgets.custom.views.WHtmlClassicCell;
import com.obvizo.v2.core.widgets.search.views.WSearchCell;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The Home section (section 1) of the shipped settings holds one widget of each type
 * (gbsettings.widgets 101-115, its widgetTargets); each test opens it from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    /** Starts the app and opens the Home tab. */
    static Activity openHome() throws Exception {
        // A fresh launch each call, so every test begins from the launcher screen rather than from
        // a previous test's state.
        return openHome(AppRunner.startFromLauncher());
    }

    static Activity openHome(Activity root) throws Exception {
        Activity home = AppRunner.clickText(root, "Home");
        // The activity follow returns, not the one clickText returned, is what the tests use as
        // the Home screen.
        return AppRunner.follow(home, 3000);
    }

    static RecyclerView homeList(Activity home) {
        // The true flag keeps only a RecyclerView whose adapter is a HomeListAdapter, so inner
        // horizontal lists inside widgets are never taken for the home list; a null result fails
        // here with the screen's texts in the message.
        RecyclerView list = find(home.getWindow().getDecorView(), RecyclerView.class, true);
        assertNotNull("no home list in " + AppRunner.texts(home), list);
        return list;
    }

    /** The first shown view of this class under view (for a RecyclerView: the home list). */
    static <T extends View> T find(View view, Class<T> type, boolean homeListOnly) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return null;
        // With homeListOnly true the matched view is cast to RecyclerView, so callers pass true
        // only with RecyclerView as the type.
        if (type.isInstance(view) && (!homeListOnly
                || ((RecyclerView) view).getAdapter() instanceof HomeListAdapter)) return type.cast(view);
        // Depth-first in child order: the first match found wins, and a match on a parent stops
        // the search before its children.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, homeListOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts the home list shows, scrolled from top to bottom. */
    static List<String> allTexts(Activity home) {
        // homeList asserts, so every caller fails with a message when the Home list is not on
        // screen.
        RecyclerView list = homeList(home);
        // A LinkedHashSet keeps first-seen order and drops repeats, so a text two widgets share
        // appears once, at its first place; the order checks built on indexOf rely on this.
        Set<String> all = new LinkedHashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to in turn because the RecyclerView binds only the rows
            // near the viewport; reading the list once would miss widgets further down.
            list.scrollToPosition(i);
            // Its return value is unused; collect reads the list itself right after.
            AppRunner.texts(home);
            collect(list, all);
        }
        return new ArrayList<>(all);
    }

    private static void collect(View view, Set<String> texts) {
        // Visibility is tested on this view only, so INVISIBLE and GONE subtrees are both skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are trimmed and whitespace-only ones ignored, so padding differences between
        // widgets never make two entries.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Scrolls the home list until a widget view of this class shows, and returns it. */
    static <T extends View> T scrollToCell(Activity home, Class<T> type) {
        RecyclerView list = homeList(home);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRunner.texts(home);
            // The false flag means no adapter check and no cast, so any view class can be looked
            // for inside the list.
            T found = find(list, type, false);
            if (found != null) return found;
        }
        // Reached only after every adapter position was scrolled to without the class showing.
        throw new AssertionError("No " + type.getSimpleName() + " in the home list");
    }

    /** Clicks the widget view showing this text and returns the screen it opens, closed after. */
    static Activity open(Activity home, String text) throws Exception {
        // Scrolling first binds the widget that shows the text, so clickText can find it.
        scrollToText(home, text);
        Activity top = AppRunner.clickText(home, text);
        // clickText returns the Home activity itself when the tap started nothing.
        assertTrue("\"" + text + "\" opened nothing", top != home);
        // Finishing the opened screen and idling puts Home back on top, so the next open call in
        // the same test clicks on Home again; the finished activity stays readable for its class,
        // intent and texts.
        top.finish();
        AppRunner.idle();
        return top;
    }

    /** Scrolls the home list until a view shows this text, and returns that view. */
    static View scrollToText(Activity home, String text) {
        RecyclerView list = homeList(home);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Searches the whole screen, not only the list, and stops at the first position where
            // the text is bound.
            View view = AppRunner.findByText(home, text);
            if (view != null) return view;
        }
        throw new AssertionError("No widget shows \"" + text + "\"");
    }

    static List<Request> received(String path) throws Exception {
        List<Request> found = new ArrayList<>();
        for (Request request : LocalBackend.ensureStarted().received()) {
            // Exact path match, with query parameters read apart through param; for example a
            // search request matches "/apiv4/search" and carries its words in param("keyword").
            if (request.path.equals(path)) found.add(request);
        }
        return found;
    }

    @Test
    public void contentWidgetsShowTheirSectionsItemsInOrderAndOpenThem() throws Exception {
        Activity home = openHome();

        // One combined request for the content widgets, answered under each widget id.
        Request combined = received("/apiv4/content/sections/1/items").get(0);
        // The content widgets of section 1 share this POST; its body must name widget 104 as a
        // quoted string.
        assertEquals("POST", combined.method);
        assertTrue(combined.text(), combined.text().contains("\"104\""));

        // Each widget in the order of the section's widgetTargets, whatever order their loaders
        // finish in: articles banner, videos list, photos grid, podcasts, events, places, members.
        List<String> texts = allTexts(home);
        String[] expected = {"Top stories", "City library opens a new reading room",
                "Latest videos", "Harbour festival in two minutes", "How the new tram line was built",
                "Photo gallery", "Podcasts", "Town council, week 50",
                "Agenda", "Winter concert of the town choir",
                "Places", "Town hall", "Members", "Alice Martin"};
        // Starts at -1 so the first text only has to be present; each later text must sit after
        // the previous one, and a missing text gives indexOf -1, which is never greater than last.
        int last = -1;
        for (String text : expected) {
            int at = texts.indexOf(text);
            assertTrue(text + " missing or out of order in " + texts, at > last);
            last = at;
        }
        // nbItems caps each widget: 2 videos of the 3 the section has.
        assertTrue(texts.toString(), !texts.contains("Choir rehearsal at the town hall"));
        // The photos grid shows pictures only: the backend serves them.
        for (int i = 0; i < 100 && received("/widgets/images/photos/404.png").isEmpty(); i++) {
            Thread.sleep(50);
            AppRunner.idle();
        }
        assertTrue(!received("/widgets/images/photos/404.png").isEmpty());

        // A tap on an item opens its detail, a tap on a header its section.
        assertEquals("ArticleDetailToolbarUpActivity", open(home, "City library opens a new reading room").getClass().getSimpleName());
        assertEquals("VideoDetailToolbarUpActivity", open(home, "Harbour festival in two minutes").getClass().getSimpleName());
        assertEquals("SoundPodcastDetailToolbarUpActivity", open(home, "Town council, week 50").getClass().getSimpleName());
        assertEquals("EventDetailActivity", open(home, "Winter concert of the town choir").getClass().getSimpleName());
        assertEquals("MapsDetailClassicActivity", open(home, "Town hall").getClass().getSimpleName());
        // The member's screen is identified by a text it shows rather than by its class.
        assertTrue(AppRunner.texts(open(home, "Alice Martin")).contains("Runs the photo club."));
        Activity section = open(home, "Top stories");
        assertEquals(HomeRootActivity.class, section.getClass());
        // A section header opens HomeRootActivity with that section's id as a string extra; "2" is
        // the articles section whose items the opened screen shows.
        assertEquals("2", section.getIntent().getStringExtra("sectionId"));
        assertTrue(AppRunner.texts(section).contains("Winter market on the main square"));
    }

    @Test
    public void pullToRefreshReloadsEachWidgetInPlace() throws Exception {
        Activity home = openHome();
        RecyclerView list = homeList(home);
        // Item count, texts and request count are captured before the refresh to compare against
        // after it.
        int count = list.getAdapter().getItemCount();
        List<String> before = allTexts(home);
        int combined = received("/apiv4/content/sections/1/items").size();

        // onRefresh is called on the visible fragment directly, which is what a pull-to-refresh
        // gesture triggers.
        homeFragment(((FragmentActivity) home).getSupportFragmentManager()).onRefresh();
        AppRunner.follow(home, 3000);

        // The widgets asked their items again and each one took back its own place.
        assertEquals(combined + 1, received("/apiv4/content/sections/1/items").size());
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(before, allTexts(home));
    }

    /**
     * Depth-first through fragments and their child managers; returns the first visible
     * HomeListFragment, or null when none is found.
     */
    static HomeListFragment homeFragment(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HomeListFragment && fragment.isVisible()) return (HomeListFragment) fragment;
            HomeListFragment child = homeFragment(fragment.getChildFragmentManager());
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void liveWidgetShowsTheLiveOnAirAndItsOffAirTextOutsideTheSchedule() throws Exception {
        Activity home = openHome(AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.path("gbsettings");
            // Two live sections on the same feed: one always on air, one whose single show is over.
            for (String id : new String[]{"30", "31"}) {
                ObjectNode section = ((ObjectNode) gb.path("sections")).putObject(id);
                section.put("type", "GBModuleTypeLive").put("service", "livePlus").put("title", "Town radio");
                // Both sections point to the same content URL, so they differ only in their
                // scheduling.
                section.putObject("contentSource").put("url", "/content/sections/30/items");
                ObjectNode widget = ((ObjectNode) gb.path("widgets")).putObject("1" + id);
                widget.put("type", 3).put("template", 13).put("sectionId", id)
                        .put("infosContentType", "On air now").put("liveOffDescription", "Back on air soon");
                ((ArrayNode) gb.path("sections").path("1").path("widgetTargets")).insert(0, "1" + id);
            }
            // Only section 31 gets a schedule: one show on a day already past, so it is off air.
            ObjectNode schedule = ((ObjectNode) gb.path("sections").path("31")).putObject("scheduling");
            schedule.put("enabled", true).put("frequency", "single");
            schedule.putObject("beginning").put("date", "2020-01-01").put("hour", "08:00");
            schedule.putObject("end").put("date", "2020-01-01").put("hour", "09:00");
        }));
        List<String> texts = allTexts(home);
        // containsAll passes with any order; the feed's title plus both widgets' status texts must
        // be present.
        assertTrue(texts.toString(), texts.containsAll(List.of("Town radio, live from the harbour", "On air now", "Back on air soon")));

        // A tap asks for the live section (the intent only: the live screen is the live area's).
        View onAir = scrollToText(home, "On air now");
        while (!onAir.isClickable()) onAir = (View) onAir.getParent();
        onAir.performClick();
        Intent radio = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeRootActivity.class.getName(), radio.getComponent().getClassName());
        // The intent carries "30", the section without a schedule.
        assertEquals("30", radio.getStringExtra("sectionId"));
    }

    @Test
    public void podcastUneCellGivesItsSubtitleTheLinesItsTitleLeaves() throws Exception {
        Activity home = openHome(AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.path("gbsettings").path("widgets").path("106")).put("template", 1)));
        WPodcastListUneCell cell = scrollToCell(home, WPodcastListUneCell.class);
        // Idling lets the text layout run, so getLineCount reflects the real wrapped title.
        AppRunner.idle();

        // Title and subtitle share three lines.
        int titleLines = cell.getViewTextTitle().getTitleView().getLineCount();
        assertTrue(titleLines > 0);
        // Three lines shared with no floor: a 2-line title leaves 1 subtitle line, a 3-line title
        // leaves 0.
        assertEquals(Math.max(0, 3 - titleLines), cell.getViewTextSubtitle().getMaxLines());
    }

    @Test
    public void videoListClassicCellGivesItsSubtitleTheLinesItsTitleLeaves() throws Exception {
        Activity home = openHome();
        WVideoListClassicCell cell = scrollToCell(home, WVideoListClassicCell.class);
        AppRunner.idle();

        // Title and subtitle share four lines, the subtitle keeps at least one.
        int titleLines = cell.mItemTitleView.getTitleView().getLineCount();
        assertTrue(titleLines > 0);
        // Four lines shared with a floor of one: a 2-line title leaves 2, a 4-line title still
        // leaves 1.
        assertEquals(Math.max(1, 4 - titleLines), cell.mSubtitle.getMaxLines());
    }

    @Test
    public void edgeToEdgePhotosEndWithTheBottomBorderWhenTheSectionHasFewerPhotosThanNbItems() throws Exception {
        // The photos widget asks for 6 photos; the section has 4.
        Activity home = openHome(AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.path("gbsettings").path("widgets").path("105")).put("template", 5).put("nbItems", 6)));
        RecyclerView list = homeList(home);
        List<Integer> bottomBorders = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRunner.texts(home);
            // Each photo is its own row in the home list, read by adapter position after scrolling
            // to it; positions with no holder or another row type are skipped.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView instanceof WPhotoListEdgeToEdgeCell) {
                bottomBorders.add(holder.itemView.findViewById(R.id.border_bottom).getVisibility());
            }
        }
        // Exactly four photo rows: the 6 asked are capped by the 4 the section has, and only the
        // last row shows the bottom border.
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE), bottomBorders);
    }

    @Test
    public void liveWidgetOfADailyShowAcrossMidnightIsOnAirAfterMidnight() throws Exception {
        // The widget reads the schedule in Paris time: a daily show from 31 minutes from now to
        // 30 minutes from now began yesterday, runs across midnight and ends in half an hour.
        LocalTime now = LocalTime.now(ZoneId.of("Europe/Paris"));
        Activity home = openHome(AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.path("gbsettings");
            ObjectNode section = ((ObjectNode) gb.path("sections")).putObject("32");
            section.put("type", "GBModuleTypeLive").put("service", "livePlus").put("title", "Town radio");
            section.putObject("contentSource").put("url", "/content/sections/30/items");
            ObjectNode schedule = section.putObject("scheduling");
            schedule.put("enabled", true).put("frequency", "daily").put("timezone", "Europe/Paris");
            // HH:mm drops seconds: with now at 10:00, the show runs from 10:31 to 10:30, so 10:00
            // falls inside the span that began yesterday at 10:31 and ends today at 10:30.
            schedule.putObject("beginning").put("hour", now.plusMinutes(31).format(DateTimeFormatter.ofPattern("HH:mm")));
            schedule.putObject("end").put("hour", now.plusMinutes(30).format(DateTimeFormatter.ofPattern("HH:mm")));
            ObjectNode widget = ((ObjectNode) gb.path("widgets")).putObject("132");
            widget.put("type", 3).put("template", 13).put("sectionId", "32")
                    .put("infosContentType", "On air now").put("liveOffDescription", "Back on air soon");
            ((ArrayNode) gb.path("sections").path("1").path("widgetTargets")).insert(0, "132");
        }));
        List<String> texts = allTexts(home);
        assertTrue(texts.toString(), texts.contains("On air now"));
        // The off-air text must be absent, proving the widget took the show as running and not as
        // over.
        assertFalse(texts.toString(), texts.contains("Back on air soon"));
    }

    @Test
    public void navigationWidgetsOpenTheSectionsTheirElementsLinkTo() throws Exception {
        Activity home = openHome();
        List<String> texts = allTexts(home);
        // The slideshow (102) first, the carousel (110) later.
        assertTrue(texts.toString(), texts.indexOf("Read the news") < texts.indexOf("Explore"));
        // If "Explore" were missing its index of -1 would fail this check, because -1 is never
        // after "Read the news".
        assertTrue(texts.toString(), texts.indexOf("Explore") < texts.indexOf("Watch the videos"));

        Activity news = open(home, "Read the news");
        assertEquals(HomeRootActivity.class, news.getClass());
        assertEquals("2", news.getIntent().getStringExtra("sectionId"));
        Activity photos = open(home, "Browse the photos");
        assertEquals(HomeRootActivity.class, photos.getClass());
        // Each navigation element opens HomeRootActivity for the section it links to: "2" for
        // news, "4" for photos.
        assertEquals("4", photos.getIntent().getStringExtra("sectionId"));
    }

    @Test
    public void searchWidgetSearchesTheTypedWords() throws Exception {
        Activity home = openHome();
        WSearchCell cell = scrollToCell(home, WSearchCell.class);
        cell.getSearchField().setText("reading room");
        // The field's left indicator starts the search with the typed text.
        cell.getSearchField().getLeftIndicator().performClick();
        Activity search = AppRunner.follow(home, 5000);

        assertEquals(SearchActivityClassic.class, search.getClass());
        // The search screen is opened for section "27".
        assertEquals("27", search.getIntent().getStringExtra("sectionId"));
        List<Request> requests = received("/apiv4/search");
        assertTrue("no search request", !requests.isEmpty());
        // The typed words reach the backend joined by commas; the last request is read in case
        // earlier searches were sent.
        assertEquals("reading,room", requests.get(requests.size() - 1).param("keyword"));
        assertTrue(AppRunner.texts(search).toString(), AppRunner.texts(search).contains("City library opens a new reading room"));
    }

    @Test
    public void newsletterWidgetSubscribesAWellFormedAddressOnly() throws Exception {
        Activity home = openHome();
        WNewsletterClassicCell cell = scrollToCell(home, WNewsletterClassicCell.class);

        // A malformed address stays in the app: the field shows its error and nothing is sent.
        cell.getEmailEditText().setText("not an address");
        cell.getSubscribeButton().performClick();
        // Waits up to two seconds so any request the tap started would have been recorded.
        AppRunner.follow(home, 2000);
        // The path ends with the widget id 114, so the empty result means this widget sent
        // nothing.
        assertTrue(received("/apiv3/subscribeNewsletter/114/").isEmpty());

        cell.getEmailEditText().setText("reader@example.org");
        cell.getSubscribeButton().performClick();
        // Polls up to about five seconds for the toast that follows the backend's answer.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            AppRunner.idle();
        }
        assertEquals("reader@example.org", received("/apiv3/subscribeNewsletter/114/").get(0).param("email"));
        // The backend stores the address once, under widget 114.
        assertEquals(List.of("reader@example.org"), WidgetsApi.subscribers("114"));
        // The field is cleared after a successful subscription.
        assertEquals("", cell.getEmailEditText().getText().toString());
        assertEquals(Languages.getSuccessfulSend(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageSocialAndLegalWidgetsShowTheirContentAndLinks() throws Exception {
        Activity home = openHome();

        // The HTML widget shows the page its settings name (shipped with the settings).
        WebView page = scrollToCell(home, WHtmlClassicCell.class).getWebView();
        // The message prints the last loaded data when the page text is missing.
        assertTrue(String.valueOf(shadowOf(page).getLastLoadDataWithBaseURL()),
                shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Town hall: Monday to Friday"));

        // The social widget's icon opens its link outside the app (openExternal).
        WSocialCell social = scrollToCell(home, WSocialCell.class);
        // Clicks the first ImageView under the cell, the first link's icon.
        find(social, ImageView.class, false).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // ACTION_VIEW with the link's URL hands it to another app.
        assertEquals("http://localhost:8642/widgets/pages/website.html", view.getDataString());

        // The legal widget opens the terms.
        assertEquals(RootPrivacyActivity.class, open(home, "Terms of service").getClass());
    }

    @Test
    public void aPlayerErrorOpensTheHtmlWidgetsVideoOnceAfterARefresh() throws Exception {
        Activity home = openHome();
        // Scrolling binds the HTML widget before the refresh.
        scrollToCell(home, WHtmlClassicCell.class);
        homeFragment(((FragmentActivity) home).getSupportFragmentManager()).onRefresh();
        // Intents started so far are drained, so only those started by the error below are
        // counted.
        AppRunner.follow(home, 3000);
        while (shadowOf(home).getNextStartedActivity() != null) ;

        // The player fails to start a video of the HTML widget, as YoutubePlayerActivity tells it.
        String video = "http://localhost:8642/widgets/pages/widget.html";
        // An error carrying the widget's page URL, then a null value, so the LiveData ends
        // cleared.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().setValue(new YoutubePlayerActivity.YoutubeInitializationResponse(null, "abc", video));
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().setValue(null);

        // The video opens outside the app once.
        int opened = 0;
        // Every intent started since the drain is read; exactly one must carry the video URL,
        // however many observers the refresh left behind.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (video.equals(next.getDataString())) opened++;
        }
        assertEquals(1, opened);
    }

    @Test
    public void socialWidgetShowsEveryIconAfterALinkWithoutOne() throws Exception {
        Activity home = openHome(AppRunner.startWithSettings(settings -> {
            // A first link without an icon image, then five with one.
            ArrayNode elements = (ArrayNode) settings.path("gbsettings").path("widgets").path("112").path("elements");
            // A copy of the first link with its icon replaced by an empty object, so it has no
            // image.
            ObjectNode noIcon = elements.get(0).deepCopy();
            noIcon.putObject("icon");
            for (int i = 0; i < 4; i++) elements.add(elements.get(0).deepCopy());
            // Four more copies are appended and the icon-less copy goes first: six links, one
            // without an icon then five with one (the original plus its copies).
            elements.insert(0, noIcon);
        }));
        WSocialCell social = scrollToCell(home, WSocialCell.class);

        // One row of the five icons.
        assertEquals(1, social.getContainer().getChildCount());
        // One row whose five children are the five icons; the icon-less link adds no view and does
        // not stop the others.
        assertEquals(5, ((ViewGroup) social.getContainer().getChildAt(0)).getChildCount());
    }

    @Test
    public void promoWidgetOfClassicV3AccountsOpensTheSubscriptionLandingPage() throws Exception {
        Activity home = openHome(AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.path("gbsettings");
            // The classic V3 module builds this widget, with classic V3 accounts only.
            ((ObjectNode) gb.path("login")).put("type", "classicV3");
            ObjectNode promo = ((ObjectNode) gb.path("widgets")).putObject("116");
            // Type 21 with template 2 is the promo widget; title, subtitle and button texts below
            // are the ones the test then looks for.
            promo.put("type", 21).put("template", 2).put("promoTitle", "Premium articles");
            promo.putObject("promoBanner").put("subtitle", "Every article, without ads");
            promo.putObject("titleFont").put("color", "#212121").put("size", 20);
            promo.putObject("subtitleFont").put("color", "#424242").put("size", 15);
            ObjectNode button = promo.putObject("actionButton").put("title", "See the offers");
            button.putObject("titleFont").put("color", "#FFFFFF").put("size", 15);
            button.putObject("background").put("color", "#1E88E5");
            ((ArrayNode) gb.path("sections").path("1").path("widgetTargets")).insert(0, "116");
        }));
        List<String> texts = allTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Premium articles", "Every article, without ads")));

        // Scrolls the button into view so clickText can find it.
        scrollToText(home, "See the offers");
        Activity landing = AppRunner.clickText(home, "See the offers");
        // The button opens the subscription landing page.
        assertEquals(SubscriptionLandingPageActivity.class, landing.getClass());
    }
}
