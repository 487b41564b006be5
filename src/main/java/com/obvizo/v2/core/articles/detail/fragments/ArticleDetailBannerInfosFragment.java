/*
 * Banner-style article detail page that overlays a configurable "infos" text on the header image.
 * The text comes from a section setting with the article's tags filled in. Within it, the first
 * occurrence of the title is styled with the title font settings and the rest with the subtitle
 * font settings. Alignment follows the title-and-infos setting, with a right-aligned case for RTL
 * sections. The premium sticker is placed differently depending on whether a header image exists.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment {

    final static String TAG = ArticleDetailBannerInfosFragment.class.getSimpleName();

    /**
     * The banner template comes from section settings, with the inline content div as a default
     * and the global article template as a further argument; it is passed into the arguments
     * bundle built by the parent.
     */
    public static ArticleDetailBannerInfosFragment newInstance(String sectionId, GBArticle article, int position, int nbArticles, int sharedElementForegroundColor) {
        ArticleDetailBannerInfosFragment fragment = new ArticleDetailBannerInfosFragment();
        String templateBanner = Settings.getGbsettingsSectionDetailHtmltemplatebannerinfos(sectionId, "<div class=\"content\">[CONTENT]</div>", Settings.getGbsettingsArticlehtmltemplate());
        Bundle args = fragment.buildArgumentsBundle(sectionId, article, position, nbArticles, templateBanner, sharedElementForegroundColor);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView mTitleOverImage;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // In classic V3 mode the image container gets 40 dp extra height, converted to pixels;
        // otherwise 0. It is assigned before super.onCreate runs.
        mAdditionalImageContainerHeight = GBApiUserHelper.INSTANCE.isClassicV3() ? UiUtils.convertDpToPixel(40) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mTitleOverImage = (TextView) v.findViewById(R.id.title_over_image);
        String content = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);
        // Literal backslash-n sequences stored in the setting become real line breaks before the
        // article tags are substituted.
        content = content.replace("\\n", "\n");
        content = mArticle.replaceTagsInString(content);
        mTitleOverImage.setText(formatInfosFont(content));

        LinearLayout container1 = (LinearLayout) v.findViewById(R.id.title_container);
        // Bottom padding equal to the corner view height.
        container1.setPadding(0,0,0,cornerViewHeight);

        ViewGroup.LayoutParams params = container1.getLayoutParams();

        // The "center" setting centers both container and text. Otherwise RTL sections get
        // right-aligned text at the container bottom, and other sections map the setting to a
        // horizontal gravity, defaulting to left.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            container1.setGravity(Gravity.CENTER);
            mTitleOverImage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else {
            if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                mTitleOverImage.setGravity(Gravity.RIGHT);
                container1.setGravity(Gravity.BOTTOM);
            } else {
                int gravity = Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId), Gravity.LEFT);
                // A setting that maps to horizontal center also centers the container; any other
                // value keeps the text at the bottom.
                if (gravity == Gravity.CENTER_HORIZONTAL) {
                    container1.setGravity(Gravity.CENTER);
                }
                else {
                    container1.setGravity(Gravity.BOTTOM);
                }
                mTitleOverImage.setGravity(gravity);
            }
        }
        container1.setLayoutParams(params);

        View shadeView = v.findViewById(R.id.image_gradient);
        shadeView.setVisibility(View.VISIBLE);

        View gradient = v.findViewById(R.id.image_gradient);
        // The section's image effect setting is applied as an overlay on the gradient view, which
        // is then shown.
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsDetailEffectimage(mSectionId), gradient);
        gradient.setVisibility(View.VISIBLE);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the styled infos text in two passes. The whole string first gets the subtitle size,
     * typeface and colour. Then the first occurrence of the title gets the title spans, added
     * after the infos spans over that range. For content "By X\nHello" with title "Hello", the
     * title spans cover 5 to 10. A null, empty or absent title leaves only the infos styling.
     */
    private SpannableStringBuilder formatInfosFont(String content) {
        String title = mArticle.getTitle();
        int startTitleIndex = title == null ? -1 : content.indexOf(title);
        int lengthTitle = title == null ? 0 : title.length();

        // The second argument true means the size setting is read as dip rather than pixels.
        AbsoluteSizeSpan fontSizeTitle = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), true);
        CustomTypefaceSpan fontFaceTitle = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        ForegroundColorSpan fontColorTitle = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

        AbsoluteSizeSpan fontSizeInfos = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), true);
        CustomTypefaceSpan fontFaceInfos = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        ForegroundColorSpan fontColorInfos = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        SpannableStringBuilder ss = new SpannableStringBuilder(content);
        ss.setSpan(fontSizeInfos, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fontFaceInfos, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fontColorInfos, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        if (lengthTitle != 0 && startTitleIndex != -1) {
            ss.setSpan(fontSizeTitle, startTitleIndex, startTitleIndex + lengthTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(fontFaceTitle, startTitleIndex, startTitleIndex + lengthTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(fontColorTitle, startTitleIndex, startTitleIndex + lengthTitle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Override
    protected int getPremiumStickerHeight() {
        // The sticker takes no height when a header image is present, otherwise the parent's
        // height.
        return hasHeaderImage ? 0 : super.getPremiumStickerHeight();
    }

    @Override
    protected void configurePremiumSticker() {
        // The sticker is always shown. "center" is applied in every case, while other alignments
        // apply only without a header image, where RTL forces "right".
        mPremiumStickerView.setVisibility(View.VISIBLE);
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            mPremiumStickerView.setAlignment("center");
        }
        else {
            if (!hasHeaderImage) {
                mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
            }
        }

        // Left and top padding come from mPaddingLeft, right padding from mPaddingRight, and the
        // bottom padding is 0.
        final int sidePaddingPx = UiUtils.convertDpToPixel(mPaddingLeft);
        final int bottomPaddingPx = UiUtils.convertDpToPixel(mPaddingRight);

        final int topPaddingPx = sidePaddingPx;
        mPremiumStickerView.setPadding(sidePaddingPx, topPaddingPx, bottomPaddingPx, 0);
        // Without a header image the top padding becomes a fixed 22 dp and the sticker is moved
        // down by the navbar height.
        if (!hasHeaderImage) {
            int premiumToTitleOffset = UiUtils.convertDpToPixel(22);
            mPremiumStickerView.setPadding(sidePaddingPx, premiumToTitleOffset, bottomPaddingPx, 0);
            mPremiumStickerView.setY(navbarHeight);
        }
    }
}
