/*
 * Exercises the Members section under Robolectric: each test opens it through More with the shared
 * helper and waits for the backend's members to show. It then follows one path: a member's public
 * profile, or the All and Nearby sortings with a simulated GPS fix and a layout check on the first
 * row. The third path is the search screen, reached through the section's floating button. Views
 * are found by the text they show or by walking the view tree.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.core.users.UsersTestSupport.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.sorting.SortingTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

/** The Members section: the list of users, the search and a user's public profile. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Test
    public void membersListOpensAPublicProfile() throws Exception {
        Activity members = openSection("Members");
        // The list loads asynchronously, so waitFor polls until both names are shown.
        waitFor("the members", () -> AppRunner.texts(members).containsAll(List.of("Alice Martin", "Bruno Petit")));

        Activity profile = AppRunner.clickText(members, "Bruno Petit");
        List<String> texts = AppRunner.texts(profile);
        assertTrue(texts.toString(), texts.contains("Bruno Petit") && texts.contains("Sings in the town choir."));
    }

    /**
     * The section's two sortings: All lists the members as the backend orders them (by name),
     * Nearby those near the device's position first, with their distance.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nearbySortingShowsTheNearestMembersFirst() throws Exception {
        // Nearby needs the fine location permission and an enabled GPS provider, both set before
        // the section opens so its pages can ask for a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity members = openSection("Members");
        // Each sorting's page asks for a fresh position before it loads: the device reports one,
        // by the harbour.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8800);
        here.setLongitude(2.3560);
        // Dated now, as a fresh fix would be.
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
        // Distances show only after a page has used the position, so waiting on them and both tab
        // labels covers the load.
        waitFor("the sorted members", () -> AppRunner.texts(members).containsAll(List.of("All", "Nearby", "0.1 miles", "1.6 miles")));
        List<String> all = AppRunner.texts(members);
        // On the All page the backend's order by name holds, so the first name is listed before
        // the second.
        assertTrue(all.toString(), all.indexOf("Alice Martin") < all.indexOf("Bruno Petit"));
        // The first row shows whole, below the navbar and the sorting tabs laid over the list.
        AppRunner.screenshot(members, "members-all");
        // The found view is the text inside the row; the loop climbs to the RecyclerView's direct
        // child, which is the whole row.
        View row = AppRunner.findByText(members, "Alice Martin");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        View tabs = AppRunner.find(members.getWindow().getDecorView(), SortingTab.class);
        int[] rowAt = new int[2], tabsAt = new int[2];
        row.getLocationOnScreen(rowAt);
        tabs.getLocationOnScreen(tabsAt);
        // The row's top on screen must be at or below the tabs' bottom, rowAt[1] >= tabsAt[1] +
        // height, and the message prints the three numbers when it fails.
        assertTrue(rowAt[1] + " < " + tabsAt[1] + " + " + tabs.getHeight(), rowAt[1] >= tabsAt[1] + tabs.getHeight());

        AppRunner.clickText(members, "Nearby");
        AppRunner.screenshot(members, "members-nearby");
        // Page index 1 is the Nearby tab, the second of the two sortings.
        assertEquals(1, ((ViewPager) members.findViewById(R.id.multicat_pager)).getCurrentItem());
        List<String> nearby = AppRunner.texts(members);
        // Each row: the distance, the name, the place.
        int nearest = nearby.indexOf("0.1 miles");
        // The five texts from the nearest distance on are the nearer member's whole row, then the
        // next row's distance and name.
        assertEquals(List.of("0.1 miles", "Bruno Petit", "Harbour", "1.6 miles", "Alice Martin"), nearby.subList(nearest, nearest + 5));
    }

    @Test
    public void searchFindsTheMembersMatchingTheWords() throws Exception {
        Activity members = openSection("Members");
        waitFor("the members", () -> AppRunner.texts(members).contains("Bruno Petit"));
        // The section's one floating button: the search.
        ViewGroup buttons = members.findViewById(R.id.floating_buttons_container);
        View button = null;
        // Stops at the first child holding a visible clickable view; if none has one, the null
        // button fails at the click below.
        for (int i = 0; button == null && i < buttons.getChildCount(); i++) button = clickable(buttons.getChildAt(i));
        button.performClick();
        Activity search = AppRunner.follow(members, 5000);
        EditText field = (EditText) search.findViewById(R.id.et_search_navbar);
        field.setText("choir");
        // Sends the IME search action, as the keyboard's search key does, to start the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results", () -> AppRunner.texts(search).contains("Bruno Petit"));
        // The search word appears only in the found member's profile text, so the other member
        // must be absent.
        assertFalse(AppRunner.texts(search).contains("Alice Martin"));
    }

    /** The first visible clickable view in this one (itself included), or null. */
    private static View clickable(View view) {
        // A view that isn't visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A clickable view is returned before its children are searched, so the outermost
        // clickable view in depth-first order wins.
        if (view.isClickable()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
