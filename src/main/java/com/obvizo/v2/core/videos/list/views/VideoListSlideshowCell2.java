/*
 * Builds a video slideshow list row with a title, an info line and an optional thumbnail on the
 * left or right. The constructors only inflate the layout into the base cell's mContent. Every
 * view reference is looked up in initUI, so the getters return null until initUI has run, and the
 * thumbnail and duration stay null when no thumbnail is shown. initUI reads its choices from a
 * VideoListClassicCellUIParams, which adds the video item setting to the inherited base
 * parameters.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListSlideshowCell2 extends CommonCell2
{

    private static final int ID = R.layout.video_list_slideshow_cell2;

    private GBTextView      mDuration;
    protected ItemTitleView mItemTitleView;
    protected GBTextView    mSubtitle;
    private GBImageView     mThumbnail;

    /**
     * Inflates into mContent, so the base constructor must already have set that field.
     */
    public VideoListSlideshowCell2(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public VideoListSlideshowCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public GBTextView getDuration()
    {
        return mDuration;
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getSubtitleView()
    {
        return mSubtitle;
    }

    public GBImageView getThumbnail()
    {
        return mThumbnail;
    }

    public GBTextView getTitleView()
    {
        return mItemTitleView.getTitleView();
    }

    /**
     * The base initUI gets the border, divider, section and background values as separate
     * arguments, and common padding is added before any view of the inflated layout is configured.
     */
    public void initUI(VideoListClassicCellUIParams uiParams)
    {
        super.initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor, uiParams.mSectionId, uiParams.mCellBackgroundColor);

        addCommonPadding();

        GBRelativeLayout cellContainer = (GBRelativeLayout) findViewById(R.id.video_list_cell_container);
        cellContainer.setIsRtl(uiParams.mIsRtl);

        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_infos);

        // In right-to-left mode the title and info texts are right-aligned. Otherwise their
        // gravity stays as inflated.
        if (uiParams.mIsRtl)
        {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        GBRelativeLayout iconLeftContainer = (GBRelativeLayout) findViewById(R.id.video_icon_left_container);
        iconLeftContainer.setIsRtl(uiParams.mIsRtl);
        GBRelativeLayout iconRightContainer = (GBRelativeLayout) findViewById(R.id.video_icon_right_container);
        iconRightContainer.setIsRtl(uiParams.mIsRtl);

        if (uiParams.mShowThumb)
        {
            // The right container is the default, and only ThumbPosition.LEFT switches to the left
            // one. The same LEFT test picks the matching thumbnail, duration and icon views below.
            GBRelativeLayout iconContainer = iconRightContainer;

            if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
            {
                iconContainer = iconLeftContainer;
            }

            iconContainer.setVisibility(View.VISIBLE);
            mThumbnail = (GBImageView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.video_icon_left
                    : R.id.video_icon_right);
            mThumbnail.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId));

            ViewGroup.LayoutParams iconParams = iconContainer.getLayoutParams();
            mThumbnail.setVisibility(VISIBLE);
            int videoTypeIcon;
            // RATIO_43 and SQUARE share the square size and WIDE uses the rectangle size. Any
            // other format leaves the container's layout params as inflated, although they are
            // still set back on the container.
            switch (uiParams.mThumbFormat)
            {
                case RATIO_43:
                case SQUARE:
                {
                    iconParams.width = getResources()
                            .getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_w);
                    iconParams.height = getResources()
                            .getDimensionPixelSize(R.dimen.video_slideshow_list_cell_icon_square_h);
                    break;
                }
                case WIDE:
                {
                    iconParams.width = getResources()
                            .getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_w);
                    iconParams.height = getResources()
                            .getDimensionPixelSize(R.dimen.video_slideshow_list_cellw_icon_rectangle_h);
                    break;
                }
            }
            iconContainer.setLayoutParams(iconParams);

            switch (uiParams.mVideoItem)
            {
                // The duration view is only bound here on the thumbnail's side. This method does
                // not change its visibility.
                case DURATION:
                    mDuration = (GBTextView) findViewById(uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left
                            : R.id.duration_right);
                    break;

                case CAMERA:
                    if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
                    {
                        videoTypeIcon = R.id.icon_camera_left;
                    }
                    else
                    {
                        videoTypeIcon = R.id.icon_camera_right;
                    }
                    findViewById(videoTypeIcon).setVisibility(VISIBLE);
                    break;

                // default sits with PLAY, so any unmatched video item shows the play icon on the
                // thumbnail's side.
                default:
                case PLAY:
                    videoTypeIcon = R.id.icon_play_right;
                    if (uiParams.mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
                    {
                        videoTypeIcon = R.id.icon_play_left;
                    }
                    findViewById(videoTypeIcon).setVisibility(View.VISIBLE);
                    break;
            }
        }
        else
        {
            // Without a thumbnail, the row still gets at least the square thumbnail's height and
            // centers its content vertically, so a text-only row is no shorter than a row with a
            // square thumbnail.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(
                    R.dimen.video_slideshow_list_cell_icon_square_h));

            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

        // This runs in both branches. The title is limited to three lines with an end ellipsis,
        // then the section's title and subtitle fonts are applied.
        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
    }

    /**
     * Only the video item is added here. mShowThumb, mThumbPosition, mThumbFormat, the fonts, and
     * the border, divider and background values used by initUI are all inherited.
     */
    public static class VideoListClassicCellUIParams extends CommonListCellBaseUIParameters
    {
        public SettingsConstants.VideoItem mVideoItem;

        @Override
        public VideoListClassicCellUIParams generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            return this;
        }
    }
}
