/*
 * Shows a "not found" screen for a section by hosting a NotFoundFragment in its content container.
 * The section comes from the "sectionId" extra, which startActivity fills in. Closing it from a
 * notification or an external deep link first opens the section's navigation screen, so the user
 * is not left without one.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

public class NotFoundActivity extends GBBaseActivity {

    private ViewGroup mContent;
    private String mSectionId;

    /**
     * Adds the not found fragment of the section to the content container.
     */
    private void pushFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SimpleNavbarFragment fragment = NotFoundFragment.newInstance(mSectionId);
        fragment.showBackButton(true);
        // The close button is shown only for vertical navigation.
        fragment.showCloseButton(isVerticalNavigation());
        ft.add(mContent.getId(), fragment);
        // The fragment goes on the back stack, which is why onBackPressed below finishes the
        // activity rather than popping it and leaving an empty container.
        ft.addToBackStack(null);
        ft.commit();
    }

    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, NotFoundActivity.class);
        intent.putExtra("sectionId", sectionId);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of this screen in
        // the task instead of stacking another copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Screens opened from a notification or an external deep link have nothing underneath, so
        // the section navigation is started first when a section id is present.
        if (this.getIntent().getBooleanExtra("isNotification", false) ||
                this.getIntent().getBooleanExtra("isExternalDeepLink", false)) {
            final String sectionId = this.getIntent().getStringExtra("sectionId");
            Intent myIntent = null;

            if (sectionId != null) {
                myIntent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
            }
            if (myIntent != null) {
                startActivity(myIntent);
            }
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.home_root_activity);

        mContent = (ViewGroup) this.findViewById(R.id.root_home_content);

        mSectionId = getIntent().getStringExtra("sectionId");

        // On re-creation the fragment manager restores the fragment itself, so it is only added on
        // first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            pushFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
