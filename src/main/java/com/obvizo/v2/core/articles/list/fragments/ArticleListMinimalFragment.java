/*
 * Horizontal "minimal" article list whose display mode is passed through the fragment arguments
 * and handed to its adapter. onCreateView shows or hides the pager dots from section settings.
 * onViewCreated sets margins by mode and category template: PICTURE uses the section margins and
 * places the dots on their own, while other modes use only an optional top padding. The mode is
 * read back from the bundle in recoverBundle.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalRecyclerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListMinimalFragment extends ArticleBaseListHorizontalFragment {

    private static final String TAG = "ArticleListMinimalFragment";

    /**
     * Set only in recoverBundle from the "MinimalMode" entry, and passed as is to the adapter; it
     * stays null if that entry was never read.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public ArticleListMinimalFragment() {
    }

    public static ArticleListMinimalFragment newInstance(String sectionTitle, int sectionId, CommonConstants.MinimalMode mode) {

        ArticleListMinimalFragment fragment = new ArticleListMinimalFragment();
        fragment.createBundle(sectionTitle, sectionId);

        // Adds the mode to the arguments bundle and sets it again, so recoverBundle can read it
        // under the same key.
        Bundle args = fragment.createOrGetBundle();
        args.putSerializable("MinimalMode", mode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionTitle) {
        // Passes mMinimalMode as it stands when the base class builds the adapter.
        return new ArticlesListMinimalRecyclerAdapter(context, adapterConfigs, sectionTitle, mMinimalMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dLayout = super.onCreateView(inflater, container, savedInstanceState);
        String sectionID = mSectionId;

        boolean showDots = Settings.getGbsettingsSectionsMinimalShowpager(sectionID);
        // When shown, the dots take the on colour, background colour and background opacity from
        // the section's minimal settings.
        if(showDots) {
            enablePagerIndicator(Settings.getGbsettingsSectionsMinimalPagerOncolor(sectionID),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(sectionID),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(sectionID));
        }else{
            disablePagerIndicator();
        }

        return dLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String sectionID = mSectionId;
        int topM, bottomM, rightM, leftM;
        boolean isUnderNavbar;

        // PICTURE mode takes the four section margins; all other modes use only a top inset and
        // zero elsewhere.
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {

            topM = Settings.getGbsettingsSectionsMarginTop(sectionID, true);
            bottomM = Settings.getGbsettingsSectionsMarginBottom(sectionID, true);
            rightM = Settings.getGbsettingsSectionsMarginRight(sectionID, true);
            leftM = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);

            // Copy of the bottom margin: the template may get an extra inset added, while the dots
            // keep the raw value.
            int templateBottomM = bottomM;
            // With TAGS or LABELS the content is never under the navbar, and the top margin grows
            // by the tag padding. Example: top 10 and padding 40 give 50.
            if(mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS
                    || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS){
                isUnderNavbar = false;
                topM += CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, sectionID);
                // The bottom inset is added only when the section already has a bottom margin.
                // Example: bottom 8 and inset 24 give a template bottom of 32, while the dots keep
                // 8.
                if( bottomM > 0) {
                    int insets = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, false, false, false);
                    templateBottomM += insets;
                }
            } else {
                isUnderNavbar = !UiUtils.shouldContentStartUnderNavbar(sectionID, false);
            }

            // Left and right are 0 for the template; they are applied to the dots only.
            setTemplateMargins(0, topM, 0, templateBottomM, isUnderNavbar);
            //template margins only concern the margins top bottom left and right of images, dots should be set apart
            setIndicatorDotsMargins(leftM, 0, rightM, bottomM);
        } else {

            // Non-PICTURE modes: the top is 0 unless a TAGS or LABELS template adds its tag
            // padding.
            int insetTop = 0;
            if(mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS
                    || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS){
                isUnderNavbar = false;
                insetTop = CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, sectionID);
            } else {
                isUnderNavbar = !UiUtils.shouldContentStartUnderNavbar(sectionID, false);
            }

            setTemplateMargins(0, insetTop, 0, 0, isUnderNavbar);
        }
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        // A null bundle leaves mMinimalMode unchanged; a failed read or cast is logged and the
        // field is left as it was.
        Bundle args = savedInstanceState;
        if(args != null) {
            try {
                mMinimalMode = (CommonConstants.MinimalMode) args.getSerializable("MinimalMode");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }
}
