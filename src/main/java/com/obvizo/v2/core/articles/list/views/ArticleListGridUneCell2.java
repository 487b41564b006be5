/*
 * Builds a grid cell for a two-column layout, with a thumbnail, a three-line title, a subtitle and
 * a call-to-action area. The constructors inflate the layout into the inherited mContent
 * container. initUI then looks up the child views and styles them from an
 * ArticleListGridUne2UIParams, so no getter returns a view before that call. setPaddingByPosition
 * gives each cell its spacing from its index, its column and the item count, so outer edges get
 * double padding.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class ArticleListGridUneCell2 extends CommonCell2
{
    private static final int ID = R.layout.article_list_gridune_cell_2;

    /* Views */
    protected  GBTextView mSubtitle;
    protected  RelativeLayout mTextContainer;
    private  GBTextView mCta;
    private View mCtaContainer;
    private  GBImageView mThumbnail;
    protected  ItemTitleView mItemTitleView;

    public ArticleListGridUneCell2(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridUneCell2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridUneCell2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public View getCtaContainerView()
    {
        return mCtaContainer;
    }

    public GBTextView getCtaView()
    {
        return mCta;
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getSubtitle()
    {
        return mSubtitle;
    }

    public GBImageView getThumbnail()
    {
        return mThumbnail;
    }

    public GBTextView getTitle()
    {
        return mItemTitleView.getTitleView();
    }

    public void initUI(ArticleListGridUne2UIParams uiParams)
    {
        // Only the border colour and the divider settings go to the superclass here, not the whole
        // parameter object.
        super.initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor);

        mContent.setBackgroundColor(uiParams.mCellBackgroundColor);

        int thumbHeight = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);
        // A shown thumbnail raises the minimum height to 1.7 times the thumbnail dimension,
        // truncated to an int, so 100px gives 170px; without a thumbnail it stays at 100px.
        mContent.setMinimumHeight(uiParams.mShowThumb ? (int) (thumbHeight * 1.7F) : thumbHeight);

        mItemTitleView = findViewById(R.id.article_title);
        mSubtitle      = findViewById(R.id.article_subtitle);
        mTextContainer = findViewById(R.id.text_container);
        mCtaContainer  = findViewById(R.id.article_cta_container);
        mCta           = findViewById(R.id.article_cta);
        mThumbnail     = findViewById(R.id.article_icon);

        applyBackgroundShape(uiParams, true);
        // The thumbnail's shape is set with the text placed below the image.
        mThumbnail.setGBSettingsShapeWithRules(uiParams, ContentPosition.BOTTOM_OF_IMAGE);

        mItemTitleView.initUI(uiParams.mSectionId);
        // Long titles are capped at three lines and cut with an ellipsis at the end.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // Only force the subtitle alignment when in RTL
        if (uiParams.mIsRtl) {
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // GONE also drops the thumbnail's space, and this matches the smaller minimum height
        // chosen above.
        mThumbnail.setVisibility(uiParams.mShowThumb ? VISIBLE : GONE);

        // These are the base title and subtitle fonts, with no font specific to this cell.
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
    }

    /**
     * Column 0 gets the large start padding and column 1 the large end padding, while the top is
     * always small. The large bottom padding goes to indexes at or beyond a threshold that depends
     * on parity: count 6 gives threshold 5, so only index 5 qualifies; count 5 gives threshold 3,
     * so indexes 3 and 4 qualify. The large padding is twice the internal margin.
     */
    public void setPaddingByPosition(int position, int colPosition, int count)
    {
        int smallPadding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        int largePadding = 2 * smallPadding;

        int startPadding = colPosition == 0 ? largePadding : smallPadding;

        int topPadding = smallPadding;

        int endPadding = colPosition == 1 ? largePadding : smallPadding;
        // The expression count & 1 is zero exactly when count is even.
        int totalCount = ((count & 1) == 0) ? count - 1 : count - 2; // either the count for even/odd
        int bottomPadding = position >= totalCount ? largePadding : smallPadding;

        setPadding(startPadding, topPadding, endPadding, bottomPadding);
    }

    /**
     * Uses the base parameters unchanged and only reports that this cell has horizontal margins.
     */
    public static class ArticleListGridUne2UIParams extends CommonListCellBaseUIParameters
    {
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }

        @Override
        public ArticleListGridUne2UIParams generateParameters(String sectionId)
        {
            super.generateParameters(sectionId);

            return this;
        }
    }
}
