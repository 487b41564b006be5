/*
 * Builds one full-width page of a video slideshow. The constructors inflate the page layout into
 * the base cell's content group and look up the image, overlay, title, subtitle and info
 * container. initUI then styles these views from a parameters object, which generateParameters
 * must fill from a section's Settings first. initUI either centers the texts or aligns them to the
 * bottom, and it either binds a duration view or shows one of two video-type icons.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;

public class VideoListSlideshowCell1Page extends CommonCell2
{
    private static final int LAYOUT_ID = R.layout.video_list_slideshow_page;
    /**
     * Looked up only in initUI, and only for the DURATION video item, so it stays null for every
     * other item and before initUI runs.
     */
    private GBTextView mDuration;
    private FrameLayout mOverlayEffectView;
    private GBLinearLayout mInfosContainer;
    private GBTextView mSubtitleTextView;
    private ImageView mSlideshowImage;
    private ItemTitleView mItemTitleView;

    
    
    public VideoListSlideshowCell1Page(Context context)
    {
        super(context);
        inflateView();
    }
    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateView();
    }
    public VideoListSlideshowCell1Page(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateView();
    }

    /**
     * Runs from every constructor after super, so the cell_content group must already exist in the
     * base cell. Inflating with attachToRoot true adds the page views to that group, and the
     * lookups that follow search the whole cell.
     */
    private void inflateView()
    {
        ViewGroup contentView = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, contentView, true);
        mSlideshowImage = (ImageView) findViewById(R.id.slideshow_image);
        mOverlayEffectView = (FrameLayout) findViewById(R.id.cell_overlay_effect);
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitleTextView = (GBTextView) findViewById(R.id.cell_subtitle);
        mInfosContainer = (GBLinearLayout) findViewById(R.id.cell_infos_container);
    }

    
    
    /**
     * Returns null unless initUI has run with the DURATION video item.
     */
    public GBTextView getDuration()
    {
        return mDuration;
    }
    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }
    public ImageView getSlideshowImage()
    {
        return mSlideshowImage;
    }
    public GBTextView getSubtitleTextView()
    {
        return mSubtitleTextView;
    }
    public GBTextView getTitleTextView()
    {
        return mItemTitleView.getTitleView();
    }

    /**
     * The base initUI runs first. The content is then forced to the screen width so each page
     * spans the whole display, for example 1080 px on a 1080 px wide screen, whatever width the
     * layout asked for.
     */
    public void initUI(final VideoListSlideshowCell1PageUIParameters uiParams)
    {
        super.initUI(uiParams);
        mInfosContainer.setIsRtl(uiParams.mIsRtl);

        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        params.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(params);

        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        mSubtitleTextView.setGBSettingsFont(uiParams.mUneSubtitleFont);

        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        UiUtils.generateEffectImageOverlay(uiParams.mEffectImage.getIntImageEffect(), mOverlayEffectView);

        if (uiParams.mCenterTitleAndInfos)
        {
            // Center title and infos
            int topPadding = 0;
            // The navbar counts as over the content only when it is transparent and the section
            // has at most one subsection. With more subsections, topPadding stays 0.
            boolean isNavbarOverContent = NavbarUtils.isNavbarTransparent(uiParams.mSectionId)
                    && Settings.getGbsettingsSectionsSubsectionsCount(uiParams.mSectionId) <= 1;
            if (isNavbarOverContent)
            {
                // centering in between top of screen and bottom of the navbar
                topPadding = NavbarUtils.getNavbarHeight(uiParams.mSectionId);
            }
            // Replaces the top padding with topPadding and clears the bottom padding while keeping
            // left and right, so the large bottom padding of the other branch is not applied here.
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), topPadding, mInfosContainer.getPaddingRight(), 0);
            mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_CENTER);
            mSubtitleTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            mInfosContainer.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        else
        {
            // Align title and infos to the bottom
            mItemTitleView.getTitleView().setGravity(Gravity.BOTTOM);
            mSubtitleTextView.setGravity(Gravity.BOTTOM);
            mInfosContainer.setGravity(Gravity.BOTTOM);
            // Only the bottom padding changes, to the video_slideshow_content_padding_big
            // dimension, which lifts the texts off the bottom edge of the page.
            mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(),
                    mInfosContainer.getPaddingTop(),
                    mInfosContainer.getPaddingRight(),
                    getResources().getDimensionPixelSize(R.dimen.video_slideshow_content_padding_big));
        }
        int videoTypeIcon;
        // DURATION returns early: it only binds and right-aligns the duration view and shows no
        // icon. CAMERA shows the camera icon, and PLAY or any other value shows the play icon.
        switch (uiParams.mVideoItem)
        {

            case DURATION:
                mDuration = (GBTextView) findViewById(R.id.duration);
                mDuration.setGravity(Gravity.RIGHT);
                return;
            case CAMERA:
                videoTypeIcon = R.id.icon_camera;
                break;
            case PLAY:
            default:
                videoTypeIcon = R.id.icon_play;
                break;
        }
        findViewById(videoTypeIcon).setVisibility(VISIBLE);
    }

    /**
     * Holds section-wide styling for slideshow pages. generateParameters fills the base fields
     * before the slideshow-specific ones and returns this, so creating and filling can be chained.
     */
    public static class VideoListSlideshowCell1PageUIParameters extends
            CommonListCellBaseUIParameters
    {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public boolean mCenterTitleAndInfos;
        public int mUneOverlayColor;
        public EffectImage mEffectImage;
        public SettingsConstants.VideoItem mVideoItem;
        @Override
        public VideoListSlideshowCell1PageUIParameters generateParameters(String mSectionId)
        {
            super.generateParameters(mSectionId);
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(mSectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(mSectionId);
            mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(mSectionId);
            float uneFontOpacity = Settings.getGbsettingsSectionsUneopacity(mSectionId);
            // The overlay color is the section's background color with the section's opacity
            // applied by UiUtils.addOpacity.
            mUneOverlayColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsUnebackgroundcolor(mSectionId), uneFontOpacity);
            mEffectImage = Settings.getGbsettingsSectionsEffectImage(mSectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(mSectionId);
            return this;
        }

    }

}
