/*
 * Builds the users section's search view once and keeps it, showing an empty-state icon with a
 * prompt and asking for the soft keyboard. On each resume it resets the navbar search field and
 * asks for the keyboard again. When a query is submitted, onSearchPressed gets a result fragment
 * matching the section template from createResultFragment and swaps it into the container on the
 * back stack, so Back returns here.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.searchv4.fragments.SearchableSectionFragment;
import com.obvizo.v2.data.Settings;

/**
 * Search screen of a users section; opens a result fragment when a query is submitted.
 */
public class UsersSearchFragment extends SearchableSectionFragment {

    /**
     * Cached root view, built on the first onCreateView call and returned unchanged by every later
     * call.
     */
    private View mFragmentLayout;
    private ViewGroup mEmptyContainer;
    private ImageView mEmptyImageView;
    private GBTextView mEmptyTextView;

    public static Fragment newInstance(String sectionId) {
        Fragment result = new UsersSearchFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard skips rebuilding when the view is created again, for example after the result
        // fragment is popped off the back stack.
        if (mFragmentLayout == null) {
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);
            // The inflater is cloned with an AppCompat no-action-bar theme so the search layout
            // inflates under that theme, while the base view used the original inflater.
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            inflater = inflater.cloneInContext(contextThemeWrapper);
            inflater.inflate(R.layout.user_search_fragment, getLayoutContent(), true);

            showMenuButton(false);
            showBackButton(true);
            mEmptyContainer = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);
            mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);
            GBSettingsImage placeHolderImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
            // A valid placeholder image is drawn as a bitmap in the empty-screen icon colour;
            // otherwise the generic search icon gets that colour through SRC_IN, which keeps the
            // icon's shape and replaces its colours.
            if (placeHolderImage.isValid()) {
                mEmptyImageView.setImageBitmap(UiUtils.generateSettingsImageBitmap(placeHolderImage, Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId)));
            } else {
                mEmptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
                mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);
            }
            mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
            mEmptyTextView.setText(Languages.getSearchSomething());

            // Asks for the keyboard when the window takes focus; onResume repeats this so it also
            // applies on return.
            getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return mFragmentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNavbarSearchView comes from the base class and may be null, so it is checked before its
        // field is reset with focus.
        if (mNavbarSearchView != null) {
            mNavbarSearchView.resetEditTextWithFocus();
        }
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    // Create the Result Fragment according to the section template
    private Fragment createResultFragment(String sectionId, String query) {
        Fragment result = null;
        // Only USER_LIST_CLASSIC gets the classic list; every other template value falls through
        // to the grid fragment.
        switch (Settings.getGbsettingsSectionsTemplate(sectionId)) {
            case USER_LIST_CLASSIC:
                result = UsersListClassicResultFragment.newInstance(sectionId, query);
                break;
            default:
                result = UsersListGridResultFragment.newInstance(sectionId, query);
                break;
        }
        return result;
    }

    @Override
    public void onSearchPressed(String query) {
        // The four animations are the forward enter and exit, then the enter and exit used when
        // the back stack is popped.
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                        R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation)
                .replace(R.id.container, createResultFragment(mSectionId, query))
                .addToBackStack(null);
        // commit runs asynchronously; the back-stack entry lets Back restore this screen, whose
        // onCreateView then returns the cached layout.
        transaction.commit();
    }
}
