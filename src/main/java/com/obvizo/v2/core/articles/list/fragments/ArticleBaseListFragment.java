/*
 * Base for vertical article lists that sets up ads on resume and opens an article detail screen
 * when a cell is tapped. On resume, if the section allows ads and the ads module is active, it
 * creates a native ads manager the first time and refreshes its banner on later resumes. On a cell
 * click, the section's detail template picks the detail activity, and the intent gets the ids of
 * the non-ad items plus the tapped item's index in that filtered list. The three ad listener
 * callbacks do nothing.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleBaseListFragment extends AbsBaseListFragment implements AdsManagerListener {

    /**
     * Null until the first qualifying onResume builds it; after that it is reused and only
     * refreshed.
     */
    protected IAdsBannerManager bannerManager;

    @Override
    protected void onUpdateAdapterData(List itemsList) {
        super.onUpdateAdapterData(itemsList);
    }


    @Override
    public void onResume() {
        super.onResume();

        if(!Settings.getGbsettingsSectionsAdsDisabled(mSectionId) &&
                AdsModuleManager.getInstance().isModuleActivated()){
            // The manager is built once with this fragment as its AdsManagerListener; on each
            // later resume only its banner is refreshed.
            if (bannerManager != null)
                bannerManager.refreshBanner(getActivity());
            else
                bannerManager = ((IAdsModuleInterface)AdsModuleManager.getInstance().getBridgeImplementation()).
                        buildFacebookNativeAdsManager(getActivity(), this);
        }
    }

    @Override
    protected void processOnCellClick(View holder, GBRecyclerViewIndicator recyclerViewIndicator, int position) {

        // indexOf compares with equals and returns the first match, or -1 if the tapped object is
        // not in the list.
        int selectedIndex = getItemsList().indexOf(recyclerViewIndicator.getObjectData());
        SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

        Intent intent = null;
        // Any template other than the three listed, null included, falls back to the classic
        // detail activity.
        if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
        } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
        } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
        } else {
            intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
        }
        ArrayList<String> items = new ArrayList<>();
        // Null entries and "facebooknativead" items are skipped, so items_ids holds only the ids
        // of the other items; the selected index is shifted back by each skipped entry before it.
        int listIndex = 0;
        int selectedIdIndex = selectedIndex;
        // Example: items [A, ad, B, C] with C tapped at index 3 give items_ids [A, B, C]; the ad
        // at index 1 is before 3, so selectedIdIndex goes from 3 to 2, which is C's slot. If
        // selectedIndex is -1, no listIndex is below it, so it stays -1.
        for (GBItem item : (ArrayList<GBItem>) getItemsList()) {
            if(item != null && !item.getType().equals("facebooknativead"))
                items.add(item.getId());
            else if (listIndex < selectedIndex)
                selectedIdIndex--;
            listIndex++;
        }
        // The detail activity gets the filtered id list, the selected position within it, and the
        // section and subsection it came from.
        intent.putStringArrayListExtra("items_ids", items );
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", selectedIdIndex);
        intent.putExtra("sectionIndex", mSectionId);
        Activity activity = getActivity();
        activity.startActivity(intent);
        // Runs after startActivity so the section's forward transition replaces the default one.
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
    }

    /**
     * No-op: a failed, loaded or closed ad does not change the list.
     */
    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdExists(View view) {

    }

    @Override
    public void onCloseAd() {

    }
}
