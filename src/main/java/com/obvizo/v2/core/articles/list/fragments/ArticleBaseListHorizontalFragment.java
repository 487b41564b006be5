/*
 * Base for horizontal article lists whose detail screen reports back the page to show. A cell
 * click builds the same filtered list of non-ad ids as the vertical list and starts the detail
 * activity for a result with request code 555. When that result comes back, the result code is
 * taken as a position: the list scrolls to it and the pager dots select it.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public abstract class ArticleBaseListHorizontalFragment extends AbsBaseListHorizontalFragment {
    @Override
    protected void processOnCellClick(View holder, GBRecyclerViewIndicator recyclerViewIndicator, int position) {
        // Stays -1 if the tapped object matches no kept item.
        int selectedIndex = -1;
        SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

        Intent intent = null;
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
        // Items that are null or of type "facebooknativead" are left out of both the id list and
        // the index count.
        for (GBItem item : (ArrayList<GBItem>) getItemsList()) {
            if(item != null && !item.getType().equals("facebooknativead")) {
                // The index is read before the add, so it is the item's slot in the filtered list.
                // Example: [A, ad, B] with B tapped: after A the size is 1, the ad is skipped, so
                // B gets 1. The -1 check keeps the first equal item only.
                if (selectedIndex == -1 && item.equals(recyclerViewIndicator.getObjectData()))
                    selectedIndex = items.size();
                items.add(item.getId());
            }
        }
        intent.putStringArrayListExtra("items_ids", items );
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", selectedIndex);
        intent.putExtra("sectionIndex", mSectionId);
        // Tells the detail screen to send back a page number as its result.
        intent.putExtra("pageNumberReturn", true);

        FragmentActivity fragmentActivity = getActivity();
        // The fragment's own startActivityForResult is used so the result reaches this fragment's
        // onActivityResult, which checks for the same code 555.
        startActivityForResult(intent, 555);
        NavigationAnimationUtils.overrideForwardAnimation(fragmentActivity, mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK (-1) and RESULT_CANCELED (0) are not taken as positions. Any other code is the
        // page index, so a returned 4 scrolls to item 4 and selects dot 4.
        if (requestCode == 555 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            // -555 means the detail screen could not report a position: go back to the first one
            if (resultCode == -555) {
                resultCode = 0;
            }

            // Scrolls the recycler and moves the dot indicator to the same position so they stay
            // in step.
            getRecyclerView().scrollToPosition(resultCode);
            getRecyclerPagerIndicatorDots().selectOnDotPageSelected(resultCode);
        }
    }

}
