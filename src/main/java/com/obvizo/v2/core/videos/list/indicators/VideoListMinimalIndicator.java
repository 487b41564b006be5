/*
 * Binds one GBVideo to a VideoListMinimalCell whose look is set by the MinimalMode given at
 * construction. getViewCell passes that mode to the cell constructor, and refreshCell branches on
 * the same mode. In PICTURE mode the extra-large thumbnail is loaded into the icon view; in COLOR
 * mode background and text colors cycle through the section's configured themes by item position.
 * Title, subtitle, author and duration are filled for every mode, each shown or hidden by section
 * parameters or by the video's own data.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell.VideoListMinimalCellUIParams;
import com.obvizo.v2.data.Settings;

public class VideoListMinimalIndicator extends GBRecyclerViewIndicator {

    /**
     * Fixed per indicator and read both when the view is created and when it is refreshed, so cell
     * layout and binding follow the same mode.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public VideoListMinimalIndicator(GBVideo  video, CommonConstants.MinimalMode minimalMode) {
        super(video);
        mMinimalMode= minimalMode;
    }

    @Override
    public VideoListMinimalCellUIParams getUIParameters(String sectionId) {
        return new VideoListMinimalCellUIParams().generateParameters(sectionId);
    }

    @Override
    public VideoListMinimalCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListMinimalCell(context, mMinimalMode);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParams) {
        initCell(viewHolder, (VideoListMinimalCellUIParams) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, VideoListMinimalCellUIParams uiParams) {
        VideoListMinimalCell minimalCell =(VideoListMinimalCell)viewHolder.getView();
        minimalCell.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int itemPos, int columnPos) {
        refreshCell(viewHolder, adapter, (VideoListMinimalCellUIParams) uiParams, itemPos, columnPos);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, VideoListMinimalCellUIParams uiParams, int itemPos, int columnPos) {
        VideoListMinimalCell minimalCell = (VideoListMinimalCell)viewHolder.getView();
        GBVideo video  = (GBVideo) this.getObjectData();


        // Title
        if(Utils.isStringNonNull(video.getTitle())) {
            // Uppercasing happens before the premium check, so both title paths get the same text.
            String title = uiParams.mShowUppercase ? video.getTitle().toUpperCase() : video.getTitle();

            // The title view is made visible again here because a recycled cell may have been
            // hidden by a video with no title.
            minimalCell.mItemTitleView.setVisibility(View.VISIBLE);
            if(video.isAvailableForSubscription())
                minimalCell.mItemTitleView.configurePremiumItem(uiParams.mTitleFont.getSize(), title);
            else
                minimalCell.mItemTitleView.configurePremiumItem(title);

        }
        else
            minimalCell.mItemTitleView.setVisibility(View.GONE);

        // Subtitle
        String subtitle = video.formatSubtitleWithInfosContentType(Settings.getGbsettingsSectionsInfosContentType(uiParams.mSectionId));
        // The subtitle uses the section's infos content type from Settings; it is hidden unless
        // infos are on and Utils.isStringNonNull accepts the formatted text.
        if(uiParams.mShowInfos && Utils.isStringNonNull(subtitle)) {
            minimalCell.mSubtitle.setVisibility(View.VISIBLE);
            minimalCell.mSubtitle.setText(subtitle);
        }
        else
            minimalCell.mSubtitle.setVisibility(View.GONE);


        // When mShowAuthor is false, this method leaves the author text and avatar views
        // untouched.
        if(uiParams.mShowAuthor) {
            minimalCell.mAuthor.setText(video.getAuthor());

            minimalCell.mAuthorAvatarView.setVisibility(View.VISIBLE);
            minimalCell.mAuthorAvatarView.setAvatarUI(video.getAuthorAvatarUrl(), video.getAuthor());
        }

        // Modes other than PICTURE and COLOR change neither the icon nor the colors.
        if(mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            minimalCell.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(((GBVideo) getObjectData()).getXLargeThumbnailByDensity(), minimalCell.getIconView(), uiParams.mDefaultBitmap);
        }
        else if(mMinimalMode == CommonConstants.MinimalMode.COLOR) {
            // Colors cycle through the configured themes by item position
            if(uiParams.mMinimalParams != null && uiParams.mMinimalParams.length > 0) {
                // The same index picks all three colors; with 3 themes, items 0, 3 and 6 use theme
                // 0 and item 4 uses theme 1 (4 % 3).
                minimalCell.setBackgroundColor(uiParams.mMinimalParams[itemPos % uiParams.mMinimalParams.length].mBackgroundColor);
                minimalCell.mItemTitleView.getTitleView().setTextColor(uiParams.mMinimalParams[itemPos % uiParams.mMinimalParams.length].mTitleColor);
                minimalCell.mSubtitle.setTextColor(uiParams.mMinimalParams[itemPos % uiParams.mMinimalParams.length].mSubtitleColor);
            } else {
                // With no themes configured the cell falls back to white on black; the length
                // check above also keeps the modulo from dividing by zero.
                minimalCell.setBackgroundColor(Color.BLACK);
                minimalCell.mItemTitleView.getTitleView().setTextColor(Color.WHITE);
                minimalCell.mSubtitle.setTextColor(Color.WHITE);
            }
        }

        if (((VideoListMinimalCell)viewHolder.getView()).getDuration() != null){
            // A length of zero or less removes the duration with GONE, so it takes no layout
            // space.
            if(((GBVideo)getObjectData()).getLength() > 0) {
                ((VideoListMinimalCell)viewHolder.getView()).getDuration().setVisibility(View.VISIBLE);
                ((VideoListMinimalCell)viewHolder.getView()).getDuration().setText(((GBVideo)getObjectData()).getDuration());
            } else{
                ((VideoListMinimalCell)viewHolder.getView()).getDuration().setVisibility(View.GONE);
            }

        }

    }
}
