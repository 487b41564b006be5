/*
 * Builds a spaced video list cell with an image carrying a video-type marker, a title, a subtitle
 * and an author block. The constructors inflate the layout into the base CommonSpacedCell's
 * cell_content group. All view references are looked up in initUI, so every getter returns null
 * until it has run. initUI takes a VideoListVisuelsUIParameters filled from the section's
 * Settings, passes its cell spacing to the base class, then applies shapes, fonts and RTL flags
 * and chooses a duration, camera or play marker.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class VideoListVisuelsCell extends CommonSpacedCell
{

    private static final int ID = R.layout.video_cell_visuels;
    private AuthorDefaultAvatarView mAuthorAvatar;
    private LinearLayout mAuthorContainer;
    private GBTextView mAuthorText;
    private GBTextView mDuration;

    /**
     * Public as well as returned by getIcon. It is assigned only in initUI.
     */
    public GBImageView mIcon;
    protected GBLinearLayout mInfosContianer;

    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;

    public VideoListVisuelsCell(Context context)
    {
        super(context);
        ViewGroup contentPanel = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentPanel, true);
    }

    public VideoListVisuelsCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ViewGroup contentPanel = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentPanel, true);
    }

    public VideoListVisuelsCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ViewGroup contentPanel = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentPanel, true);
    }

    public AuthorDefaultAvatarView getAuthorAvatar()
    {
        return mAuthorAvatar;
    }

    public LinearLayout getAuthorContainer()
    {
        return mAuthorContainer;
    }

    public GBTextView getAuthorText()
    {
        return mAuthorText;
    }

    public GBTextView getDuration()
    {
        return mDuration;
    }

    public ImageView getIcon()
    {
        return mIcon;
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getSubtitle()
    {
        return mSubtitle;
    }

    public GBTextView getTitle()
    {
        return mItemTitleView.getTitleView();
    }

    /**
     * The base initUI runs first, with the parameters and mCellSpace as the spacing, before any
     * view of this layout is looked up or styled.
     */
    public void initUI(VideoListVisuelsUIParameters uiParams)
    {
        super.initUI(uiParams, uiParams.mCellSpace);

        mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
        mSubtitle = (GBTextView) findViewById(R.id.video_subtitle);
        mDuration = (GBTextView) findViewById(R.id.duration);
        mInfosContianer = (GBLinearLayout) findViewById(R.id.cell_infos_container);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.cell_author_avatar);
        mAuthorText = (GBTextView) findViewById(R.id.cell_author_text);
        mAuthorContainer = (LinearLayout) findViewById(R.id.cell_author_container);

        mIcon = (GBImageView) findViewById(R.id.video_icon);

        applyBackgroundShape(uiParams, true);
        // The image shape follows the section shape rules for content placed at the bottom of the
        // image, after the background shape has been applied.
        mIcon.setGBSettingsShapeWithRules(uiParams, ContentPosition.BOTTOM_OF_IMAGE);

        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        if (uiParams.mIsRtl)
        {
            // Right-to-left mode combines vertical centering with right alignment. Otherwise the
            // title keeps its inflated gravity.
            mItemTitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        GBRelativeLayout iconContainer = (GBRelativeLayout) findViewById(R.id.rl_icon);
        iconContainer.setIsRtl(uiParams.mIsRtl);
        iconContainer.setVisibility(VISIBLE);
        // DURATION only makes the duration visible. CAMERA shows the camera icon and leaves the
        // duration as inflated. PLAY hides the duration and falls through to default, so PLAY and
        // any unmatched value both show the play icon, but only PLAY also hides the duration.
        switch (uiParams.mVideoItem)
        {
            case DURATION:
                mDuration.setVisibility(VISIBLE);
                break;
            case CAMERA:
                findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                break;
            case PLAY:
                // hide the duration, then show the play icon like the default case
                mDuration.setVisibility(View.GONE);
            default:
                findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                break;
        }

        mInfosContianer.setIsRtl(uiParams.mIsRtl);

        mAuthorText.setGBSettingsFont(uiParams.mAuthorFont);

        mAuthorAvatar.setTextSize(17);

        // Custom padding is zeroed as the final step, after the base initUI and all view styling.
        setCustomPadding(0, 0, 0, 0);
    }

    /**
     * Adds spacing, video item, side margins and author settings, all read per section.
     * generateParameters fills the base fields first and returns this, so it can be chained.
     */
    public static class VideoListVisuelsUIParameters extends CommonListCellBaseUIParameters
    {
        public int mCellSpace;

        public SettingsConstants.VideoItem mVideoItem;

        public int mMarginLeft;
        public int mMarginRight;
        public GBSettingsFont mAuthorFont;
        public boolean mShowAuthor;

        @Override
        public VideoListVisuelsUIParameters generateParameters(String mSectionId)
        {
            super.generateParameters(mSectionId);
            // The cell spacing comes from the section's bottom margin setting and becomes the
            // spacing argument of the base initUI.
            mCellSpace = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(mSectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(mSectionId);
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(mSectionId);
            return this;
        }
    }
}
