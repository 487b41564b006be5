package com.obvizo.v2.core.searchv4.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;

/**
 * Search screen opened from a search widget: the search section ("sectionId") in its own
 * activity, searching at once for the widget's "keyword".
 */
public class SearchActivityClassic extends GBBaseActivity {

    private static final String FRAGMENT_TAG = "SEARCH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_classic);

        ViewGroup content = findViewById(R.id.search_classic_content);
        String sectionId = getIntent().getStringExtra("sectionId");
        String keyword = getIntent().getStringExtra("keyword");

        // After a re-creation the fragment manager restores the fragment itself.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existing == null) {
            SearchSectionFragment fragment = SearchSectionFragment.newInstance(sectionId, 0, keyword);
            fragment.showBackButton(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(content.getId(), fragment, FRAGMENT_TAG);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The search is the only screen of this activity.
        finish();
    }
}
