package com.obvizo.v2.core.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.MapView;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /** The Places section (maps, classic list) shows its places in a list and one pin per place on its map. */
    @Test
    public void placesShowInListAndAsMarkers() throws Exception {
        Activity root = AppRunner.startFromLauncher();
        Activity places = AppRunner.clickText(AppRunner.clickText(root, "More"), "Places");
        List<String> texts = AppRunner.texts(places);
        assertTrue(texts.toString(), texts.containsAll(List.of("Town hall", "City library", "Swimming pool")));
        AppRunner.screenshot(places, "maps-list");

        MapView map = AppRunner.find(places.getWindow().getDecorView(), MapView.class);
        List<String> pins = new ArrayList<>();
        View library = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            View pin = map.getChildAt(i);
            pins.add(String.valueOf(pin.getContentDescription()));
            if ("City library".contentEquals(pin.getContentDescription())) library = pin;
        }
        // Pins come in list order, which a known position changes: compared as a set.
        assertEquals(Set.of("Town hall", "City library", "Swimming pool"), new HashSet<>(pins));
        assertEquals(3, pins.size());

        // A pin opens its info window (title and address); the window opens the place.
        library.performClick();
        AppRunner.idle();
        assertTrue(AppRunner.texts(places).contains("12 Book Street"));
        View window = map.getChildAt(map.getChildCount() - 1);
        window.performClick();
        Activity detail = AppRunner.follow(places, 5000);
        assertTrue(detail instanceof MapsDetailClassicActivity);
        assertEquals("City library", AppRunner.texts(detail).get(0));
    }

    /** A place sent with a null pin colour is listed with the others. */
    @Test
    public void placeWithNullPinColourIsListed() throws Exception {
        Activity places = AppRunner.clickText(AppRunner.clickText(AppRunner.startFromLauncher(), "More"), "Places");
        List<String> texts = AppRunner.texts(places);
        assertTrue(texts.toString(), texts.containsAll(List.of("Town hall", "Tourist office")));
    }

    /** A place's map keeps one pin when its screen comes back to the front. */
    @Test
    public void placeDetailKeepsOnePinWhenResumed() throws Exception {
        Activity places = AppRunner.clickText(AppRunner.clickText(AppRunner.startFromLauncher(), "More"), "Places");
        Activity detail = AppRunner.resume(AppRunner.clickText(places, "City library"));
        assertTrue(detail instanceof MapsDetailClassicActivity);
        List<MapView> maps = new ArrayList<>();
        collectMaps(detail.getWindow().getDecorView(), maps);
        int pins = 0;
        for (MapView map : maps) {
            for (int i = 0; i < map.getChildCount(); i++) {
                if ("City library".contentEquals(String.valueOf(map.getChildAt(i).getContentDescription()))) pins++;
            }
        }
        assertEquals(1, pins);
    }

    private static void collectMaps(View view, List<MapView> maps) {
        if (view instanceof MapView) maps.add((MapView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectMaps(((android.view.ViewGroup) view).getChildAt(i), maps);
        }
    }

    /** With a position given by the device (near the pool), the nearest place comes first in the list. */
    @Test
    public void nearestPlaceSortsFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8790);
        here.setLongitude(2.3560);
        here.setTime(System.currentTimeMillis());

        Activity places = AppRunner.clickText(AppRunner.clickText(AppRunner.startFromLauncher(), "More"), "Places");
        // The section asks for a fresh position before it loads its places: the device reports one.
        locations.simulateLocation(here);
        AppRunner.follow(places, 3000);
        List<String> texts = AppRunner.texts(places);
        int pool = texts.indexOf("Swimming pool"), hall = texts.indexOf("Town hall"), library = texts.indexOf("City library");
        assertTrue(texts.toString(), pool >= 0 && pool < hall && hall < library);
        // About 120 m away, shown in the locale's unit.
        assertEquals("0.1 miles", texts.get(pool - 1));
    }

    /** The visual and split templates show the places in their list beside a pin for each on the map. */
    @Test
    public void bottomSheetTemplatesShowListAndPins() throws Exception {
        for (String template : new String[]{"GBMapListTemplateTypeVisual", "GBMapListTemplateTypeSplit"}) {
            Activity root = AppRunner.startWithSettings(settings ->
                    ((ObjectNode) settings.at("/gbsettings/sections/7")).put("template", template));
            Activity places = AppRunner.clickText(AppRunner.clickText(root, "More"), "Places");
            List<String> texts = AppRunner.texts(places);
            assertTrue(template + " " + texts, texts.containsAll(List.of("Town hall", "City library", "Swimming pool")));
            MapView map = AppRunner.find(places.getWindow().getDecorView(), MapView.class);
            Set<String> pins = new HashSet<>();
            for (int i = 0; i < map.getChildCount(); i++) pins.add(String.valueOf(map.getChildAt(i).getContentDescription()));
            assertEquals(template, Set.of("Town hall", "City library", "Swimming pool"), pins);
            places.finish();
            root.finish();
        }
    }

    /** The single-map section and Places (list pager with its map), here tabs, each show one map when their tab is chosen again. */
    @Test
    public void mapTabsShowOneMapWhenChosenAgain() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ArrayNode order = settings.with("gbsettings").with("root").with("tabBar").putArray("elementsOrder");
            for (String id : new String[]{"2", "8", "7", "3", "9"}) order.add(id);
        });
        for (String tab : new String[]{"Map", "Places"}) {
            AppRunner.clickText(AppRunner.clickText(AppRunner.clickText(root, tab), "Videos"), tab);
            List<MapView> maps = new ArrayList<>();
            collectMaps(root.getWindow().getDecorView(), maps);
            assertEquals(tab, 1, maps.size());
        }
    }
}
