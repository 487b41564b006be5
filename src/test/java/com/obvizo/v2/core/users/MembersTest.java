package com.obvizo.v2.core.users;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.core.users.UsersTestSupport.openSection;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Members section: the list of users, the search and a user's public profile. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Test
    public void membersListOpensAPublicProfile() throws Exception {
        Activity members = openSection("Members");
        waitFor("the members", () -> AppRunner.texts(members).containsAll(List.of("Alice Martin", "Bruno Petit")));

        Activity profile = AppRunner.clickText(members, "Bruno Petit");
        List<String> texts = AppRunner.texts(profile);
        assertTrue(texts.toString(), texts.contains("Bruno Petit") && texts.contains("Sings in the town choir."));
    }

    @Test
    public void searchFindsTheMembersMatchingTheWords() throws Exception {
        Activity members = openSection("Members");
        waitFor("the members", () -> AppRunner.texts(members).contains("Bruno Petit"));
        // The section's one floating button: the search.
        ViewGroup buttons = members.findViewById(R.id.floating_buttons_container);
        View button = null;
        for (int i = 0; button == null && i < buttons.getChildCount(); i++) button = clickable(buttons.getChildAt(i));
        button.performClick();
        Activity search = AppRunner.follow(members, 5000);
        EditText field = (EditText) search.findViewById(R.id.et_search_navbar);
        field.setText("choir");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results", () -> AppRunner.texts(search).contains("Bruno Petit"));
        assertFalse(AppRunner.texts(search).contains("Alice Martin"));
    }

    /** The first visible clickable view in this one (itself included), or null. */
    private static View clickable(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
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
