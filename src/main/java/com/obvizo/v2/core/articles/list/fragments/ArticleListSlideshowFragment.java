/*
 * Opens an article detail screen when a slideshow cell is tapped, and adds this to the shared list
 * behaviour of ArticleBaseListFragment. The adapter built in generateAdapter gets this fragment as
 * its click listener, so taps come back into onClickItem with a list position. onClickItem chooses
 * the detail activity from the section's detail template. It then passes the ids of every non-ad
 * item and the adjusted selected index, and applies the section's forward transition. onCreateView
 * lets the base class build the view first and then applies vertical margins from the section
 * settings.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticleListSlideshowRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class ArticleListSlideshowFragment extends ArticleBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener {

    //===========================================================
    // Constructors
    //===========================================================

    public static ArticleListSlideshowFragment newInstance(String sectionId, int subsectionId) {
        // Instances are built here rather than through the constructor, so the section and
        // subsection ids always go through createBundle.
        ArticleListSlideshowFragment fragment = new ArticleListSlideshowFragment();
        fragment.createBundle(sectionId, subsectionId);
        return fragment;
    }

    //===========================================================
    // Overridden methods
    //===========================================================

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // Passing this as the third argument is what routes slideshow clicks back to onClickItem.
        return new ArticleListSlideshowRecyclerAdapter(context, sectionId, this);
    }

    @Override
    public void onClickItem(int pos) {
        // A negative position is ignored, and no activity is started.
        if (pos < 0) {
            return;
        }

        Intent intent;
        // The checks use ==, so any template other than the three named below, null included,
        // falls back to the classic detail activity.
        SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP)
            intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
        else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE)
            intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
        else if (detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID)
            intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
        else
            intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);

        // Items of type facebooknativead are left out of the id list, so selected drops by one for
        // each ad that sits before pos. Example: items A, ad, B, C with pos 2 give ids A, B, C and
        // selected 1, which is B in the new list.
        ArrayList<String> ids = new ArrayList<>();
        int index = 0;
        int selected = pos;
        for (GBItem item : (ArrayList<GBItem>) getItemsList()) {
            if(!item.getType().equals("facebooknativead")){
                ids.add(item.getId());
            } else if (index < pos) {
                selected--;
            }
            index++;
        }
        // The detail screen receives only the filtered ids, so the selectedItem index must be read
        // against that list, not against the adapter positions.
        intent.putStringArrayListExtra("items_ids", ids);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", selected);
        intent.putExtra("sectionIndex", mSectionId);
        // The forward animation is applied after startActivity, and it uses the same section id as
        // the template lookup.
        Activity activity = getActivity();
        activity.startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mRecyclerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        //Configuring initial params
        int mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // Only top and bottom margins come from settings here; left and right stay 0. hasHeader is
        // true when the section's content does not start under the navbar.
        boolean hasHeader = !UiUtils.shouldContentStartUnderNavbar(mSectionId, false);

        setTemplateMargins(0, mMarginTop, 0, mMarginBottom, hasHeader);
        return mRecyclerView;
    }
}
