package com.obvizo.v2.core.users.v1.search.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.users.v1.search.fragments.UsersSearchFragment;

/**
 * Search screen of a user list section ("sectionId" extra). UsersSearchFragment shows its results
 * in place of itself, in the same container, on the back stack; Back first returns to the search.
 */
public class UsersSearchActivity extends GBBaseActivity {

    private static final String FRAGMENT_TAG = "USERS_SEARCH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users_search_activity);

        // After a re-creation the fragment manager restores the fragments itself.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Fragment fragment = UsersSearchFragment.newInstance(getIntent().getStringExtra("sectionId"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }
}
