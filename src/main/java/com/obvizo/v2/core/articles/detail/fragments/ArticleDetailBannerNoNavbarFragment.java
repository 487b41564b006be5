/*
 * Banner-style article detail page that uses no HTML banner template and always treats the navbar
 * as transparent. The content corner view takes the global background colour and is placed either
 * at the bottom of the header image or just under the navbar.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

    public static ArticleDetailBannerNoNavbarFragment newInstance(String sectionId, GBArticle article, int position, int nbArticles, int sharedElementForegroundColor) {
        ArticleDetailBannerNoNavbarFragment fragment = new ArticleDetailBannerNoNavbarFragment();

        // A null template is passed, so the parent builds the arguments without a banner template.
        Bundle args = fragment.buildArgumentsBundle(sectionId, article, position, nbArticles, null, sharedElementForegroundColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isNavbarTransparent(boolean hasfadingImageColor) {
        // The fading-image argument is ignored; the navbar is reported transparent in every case.
        return true;
    }

    @Override
    protected void configureCornerView() {
        contentCornerBackgroundView.setMBackgroundColor(Settings.getGbsettingsBackgroundcolor());
        // With a header image the corner sits at the image container's bottom edge minus its own
        // height, for example 300 − 24 = 276 px; otherwise it starts at navbarHeight.
        contentCornerBackgroundView.setY(hasHeaderImage ? (imageContainerInitialHeight - cornerViewHeight) : navbarHeight);
    }
}
