/*
 * Builds a full-width list cell in one of two modes chosen at construction: a picture layout with
 * a background image and an effect overlay, or a colour layout without them. initUI sizes the
 * content to the screen width, looks up the title, subtitle, author and info views, and applies
 * the fonts and content gravity from an ArticleListMinimalCellUIParams. It also subscribes to the
 * section's screen state from InsetsManager, so the info block's bottom padding is recomputed on
 * every state change. The nested parameters class reads the minimal-style fonts, flags and
 * per-article parameters for a section.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListMinimalCell extends CommonCell2
{
    /**
     * This value is set once by inflateCell and picks both the layout and which views initUI looks
     * up.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mDistance;
    public GBTextView mAuthor;
    public GBLinearLayout mAuthorContainer;
    public AuthorDefaultAvatarView mAuthorAvatarView;
    public GBLinearLayout mInfosContainer;
    public View mOverlay;

    // only for ID_PICTURE
    public GBImageView mIcon;

    private static final int            ID_PICTURE = R.layout.article_list_minimal_cell;
    private static final int            ID_COLOR   = R.layout.article_list_minimal_colormode_cell;

    public ArticleListMinimalCell(Context context)
    {
        super(context);

        // Without an explicit mode, the cell uses the colour layout.
        inflateCell(context, CommonConstants.MinimalMode.COLOR);
    }

    public ArticleListMinimalCell(Context context, CommonConstants.MinimalMode mode)
    {
        super(context);

        inflateCell(context, mode);
    }

    /**
     * Any mode other than PICTURE falls back to the colour layout.
     */
    private void inflateCell(Context context, CommonConstants.MinimalMode mode)
    {
        mMinimalMode = mode;

        int id = mMinimalMode == CommonConstants.MinimalMode.PICTURE ? ID_PICTURE : ID_COLOR;

        LayoutInflater.from(context).inflate(id, mContent, true);

        // Child views get focus first, and the cell itself takes focus only when none of them want
        // it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public LinearLayout getAuthorContainer()
    {
        return mAuthorContainer;
    }

    public GBTextView getAuthorView()
    {
        return mAuthor;
    }

    /**
     * In colour mode mIcon is never assigned, so this returns null.
     */
    public ImageView getIconView()
    {
        return mIcon;
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getSubtitleView()
    {
        return mSubtitle;
    }

    /**
     * Only valid after initUI, because mItemTitleView is null before it runs.
     */
    public GBTextView getTitleView()
    {
        return mItemTitleView.getTitleView();
    }

    public void initUI(final ArticleListMinimalCellUIParams uiParams)
    {
        super.initUI(uiParams);

        //init layout
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cast requires mContent's layout params to be FrameLayout params; they are edited in
        // place and then reassigned.
        final FrameLayout.LayoutParams paramsContent = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // Picture mode subtracts the horizontal margins from the screen width, so a 1080px screen
        // with 32px on each side gives 1016px; colour mode uses the full screen width.
        paramsContent.width = mMinimalMode == CommonConstants.MinimalMode.PICTURE ? UiUtils.getScreenWidth(this.getContext()) - (uiParams.mMarginLeft + uiParams.mMarginRight) : UiUtils.getScreenWidth(this.getContext());
        mContent.setLayoutParams(paramsContent);
        invalidate();

        mItemTitleView   = (ItemTitleView)findViewById(R.id.minimal_title);
        mSubtitle        = (GBTextView)findViewById(R.id.minimal_subtitle);

        mAuthorContainer   = findViewById(R.id.author_container);
        mAuthorAvatarView = (AuthorDefaultAvatarView)findViewById(R.id.minimal_author_avatar);
        mAuthor            = (GBTextView)findViewById(R.id.minimal_author);
        mInfosContainer    = findViewById(R.id.minimal_infos_container);
        mInfosContainer.setIsRtl(uiParams.mIsRtl);
        mAuthorContainer.setIsRtl(uiParams.mIsRtl);

        // The overlay, the background image and the background shape exist only in the picture
        // layout.
        if(mMinimalMode == CommonConstants.MinimalMode.PICTURE) {

            mOverlay            = findViewById(R.id.minimal_overlay);
            mIcon             = (GBImageView)findViewById(R.id.minimal_background);
            UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsMinimalEffectimage(uiParams.mSectionId),mOverlay);
            mOverlay.setVisibility(VISIBLE);

            applyBackgroundShape(uiParams, true);
        }

        mItemTitleView.initUI(uiParams.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        //update fonts and texts
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        mAuthor.setGBSettingsFont(uiParams.mAuthorFont);

        //update alignment
        LinearLayout infos = (LinearLayout)findViewById(R.id.minimal_infos_container);
        // The info container takes only the vertical part of the configured gravity, and the title
        // view takes only the horizontal part. For CENTER that means CENTER_VERTICAL and
        // CENTER_HORIZONTAL.
        infos.setGravity(uiParams.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK);
        mItemTitleView.setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Only an exact CENTER value centres the title text; other values keep view-start
        // alignment, and in RTL the title view is pushed right.
        if (uiParams.mContentAlignGravity == Gravity.CENTER)
        {
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else if (uiParams.mIsRtl)
        {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // The subtitle ends up with the horizontal part of the configured gravity.
        mSubtitle.setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        LinearLayout.LayoutParams layoutParam = null;
        // Centred content stacks the avatar above the author name, with a top margin between them;
        // any other alignment puts them side by side, with a start margin on the name.
        if ((uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL)
        {
            mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
            mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutParam = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
            layoutParam.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
        }
        else
        {
            mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            mSubtitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
            layoutParam = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
            layoutParam.setMarginStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
        }
        mAuthor.setLayoutParams(layoutParam);

        // The distance view is looked up and styled only when this Settings check returns true;
        // otherwise mDistance stays null.
        if(Settings.isLaProvenceGroup()) {
            mDistance = findViewById(R.id.minimal_distance_subtitle);
            mDistance.setGBSettingsFont(uiParams.mSubtitleFont);
            mDistance.setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        // Add bottom padding to visible content
        InsetsManager.INSTANCE.getScreenState(uiParams.mSectionId).observe((LifecycleOwner) getContext(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int additionalMargin = GBUiUtils.INSTANCE.convertDpToPixel(35, getContext());

                // The flag passed here is true when no positive bottom margin is configured.
                int bottomMargin = InsetsManager.INSTANCE.getInsetValue(uiParams.mSectionId, uiParams.mMarginBottom <= 0, true, true, true);

                // A fixed 35dp is added to the inset, so at a density of 3 (105px) with a 60px
                // inset the bottom padding becomes 165px; the other three paddings are kept as
                // they are.
                int paddingBottom = additionalMargin + bottomMargin;
                mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), mInfosContainer.getPaddingTop(), mInfosContainer.getPaddingRight(), paddingBottom);

            }
        });
    }

    /**
     * Holds the minimal-style settings for a section on top of the base list-cell parameters,
     * replacing the base title and subtitle fonts with the minimal ones.
     */
    public static class ArticleListMinimalCellUIParams extends CommonListCellBaseUIParameters
    {
        public GBSettingsFont mAuthorFont;
        public SettingsConstants.MinimalArticlesParams[] mMinimalParams;
        public int       mContentAlignGravity;
        public boolean   mShowUppercase;
        public boolean   mShowAuthor;
        public int       mEffectImage;

        @Override
        public ArticleListMinimalCellUIParams generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);

            mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);
            mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(sectionId);
            mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);

            // The array has exactly count entries, filled by index; a count of zero leaves it
            // empty.
            int count = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);
            mMinimalParams = new SettingsConstants.MinimalArticlesParams[count];
            for(int num = 0 ; num < count ; num++)
            {
                mMinimalParams[num] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, num);
            }

            mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsMinimalShowauthor(sectionId);
            mEffectImage = Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);
            // CENTER_HORIZONTAL is passed as the second argument of this gravity lookup.
            mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(mSectionId, Gravity.CENTER_HORIZONTAL);

            mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);

            return this;
        }
    }
}
