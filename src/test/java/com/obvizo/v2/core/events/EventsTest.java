/*
 * Drives the Agenda section through AppRunner and checks the list, the event detail, the calendar
 * intent and the map pins. Several tests first change section 6 in the settings JSON: its
 * template, its detail toolbar, or the tab bar order. The two helpers at the end read the view
 * tree. collect gathers every view of a type, and pins reads the labels of the markers each
 * MapView holds.
 */
package com.obvizo.v2.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.MapView;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts the app anew, so settings changed in one test do not reach another.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /** The Agenda list shows the events with their dates; one opens its detail with dates, place and map. */
    @Test
    public void agendaListOpensEventDetail() throws Exception {
        Activity agenda = AppRunner.clickText(AppRunner.clickText(AppRunner.startFromLauncher(), "More"), "Agenda");
        List<String> texts = AppRunner.texts(agenda);
        assertTrue(texts.toString(), texts.containsAll(List.of("Winter market", "Main square", "Christmas concert",
                "Saint Mary's church, 2 Church Street", "Sunday, December 20, 2026 from 20:00 to 22:00")));
        AppRunner.screenshot(agenda, "events-list");

        Activity detail = AppRunner.clickText(agenda, "Christmas concert");
        assertTrue(detail instanceof EventDetailActivity);
        texts = AppRunner.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Christmas concert", "Sunday, December 20, 2026 from 20:00 to 22:00",
                "Saint Mary's church, 2 Church Street")));
        // The detail's map must show the opened event's pin, found by its content description.
        assertTrue(pins(detail).contains("Christmas concert"));
    }

    /** An event sent with a null pin colour is listed and opens its detail. */
    @Test
    public void eventWithNullPinColourIsListed() throws Exception {
        Activity agenda = AppRunner.clickText(AppRunner.clickText(AppRunner.startFromLauncher(), "More"), "Agenda");
        Activity detail = AppRunner.clickListText(agenda, "Book fair");
        assertTrue(detail instanceof EventDetailActivity);
        assertTrue(AppRunner.texts(detail).contains("Exhibition hall"));
    }

    /** The map template puts one pin per event on the map above its list. */
    @Test
    public void mapTemplateShowsOnePinPerEvent() throws Exception {
        // Switches section 6 to the expandable map template, which draws a map above the list.
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.at("/gbsettings/sections/6")).put("template", "GBAgendaListTemplateTypeMapExpandable"));
        Activity agenda = AppRunner.clickText(AppRunner.clickText(root, "More"), "Agenda");
        // The pins follow the tree order collect walks, which here is the order the events were
        // added.
        assertEquals(List.of("Winter market", "Christmas concert", "New Year fireworks"), pins(agenda));
    }

    /** The detail's add button opens the calendar on a new event with the event's title, place and two-hour span. */
    @Test
    public void addToCalendarGivesTheEventDates() throws Exception {
        // with() returns the existing "detail" object or adds one, and putObject replaces any
        // toolbar with one holding a single iconAdd button.
        Activity root = AppRunner.startWithSettings(settings -> ((ObjectNode) settings.at("/gbsettings/sections/6"))
                .with("detail").putObject("toolbar").putArray("buttons").addObject().put("type", "iconAdd"));
        Activity detail = AppRunner.clickText(AppRunner.clickText(AppRunner.clickText(root, "More"), "Agenda"), "Christmas concert");
        List<UpToolbarItem> items = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), UpToolbarItem.class, items);
        // get() throws if no ADD item was laid out, so the test fails when the button is missing.
        items.stream().filter(item -> item.getType() == CommonToolbarItem.ItemType.ADD).findFirst().get().performClick();

        Intent insert = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Christmas concert", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Saint Mary's church, 2 Church Street", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The end minus the begin time must be 2 × 3,600,000 = 7,200,000 ms, the concert's two
        // hours from 20:00 to 22:00.
        assertEquals(2 * 3600_000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    /** The map template's Agenda, here a tab, shows one map when its tab is chosen again. */
    @Test
    public void agendaTabShowsOneMapWhenChosenAgain() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ((ObjectNode) settings.at("/gbsettings/sections/6")).put("template", "GBAgendaListTemplateTypeMapExpandable");
            // putArray replaces any existing tab order; Agenda, section 6, becomes a tab alongside
            // four other sections.
            ArrayNode order = settings.with("gbsettings").with("root").with("tabBar").putArray("elementsOrder");
            for (String id : new String[]{"2", "6", "3", "4", "9"}) order.add(id);
        });
        // Choosing Agenda, then Videos, then Agenda again recreates the tab's content; the count
        // below checks that the first map is not left behind.
        AppRunner.clickText(AppRunner.clickText(AppRunner.clickText(root, "Agenda"), "Videos"), "Agenda");
        List<MapView> maps = new ArrayList<>();
        collect(root.getWindow().getDecorView(), MapView.class, maps);
        assertEquals(1, maps.size());
    }

    /**
     * Only direct children of each MapView with a content description count as pins; other
     * children are skipped.
     */
    static List<String> pins(Activity activity) {
        List<String> pins = new ArrayList<>();
        List<MapView> maps = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), MapView.class, maps);
        for (MapView map : maps) {
            for (int i = 0; i < map.getChildCount(); i++) {
                if (map.getChildAt(i).getContentDescription() != null) pins.add(map.getChildAt(i).getContentDescription().toString());
            }
        }
        return pins;
    }

    /**
     * Walks the tree depth first, checking each view before its children. The starting view itself
     * is included, and matches are appended in visiting order.
     */
    static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
