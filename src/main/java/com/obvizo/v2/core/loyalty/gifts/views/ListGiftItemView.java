/*
 * A gift list row: a RelativeLayout that inflates its own layout and exposes the child views to
 * LoyaltyListGiftItemIndicator. The constructors only inflate the layout and set a minimum height.
 * initUI must run before any getter returns a non-null child, because it looks up the children and
 * applies section styling from ListGiftItemUIParameters. The nested parameters class reads the
 * rewards list settings for a section once, so many rows can share the result.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ListGiftItemView extends RelativeLayout {

    /**
     * The layout is inflated straight into this view, which becomes its parent.
     */
    private static final int LAYOUT_ID = R.layout.loyalty_gift_list_item;
    private ViewGroup viewBackgroundContainer;
    private ImageView viewIvBackgroundLandscape;
    private ImageView viewIvBottomDivider;
    private ImageView viewIvLeftIcon;
    private ImageView rightArrow;
    private GBRelativeLayout containerView;
    private ViewGroup viewOverlayContainer;
    private GBTextView viewTvSubTitle;
    private GBTextView viewTvTitle;

    public ListGiftItemView(Context context) {
        super(context);
        inflateLayout();
    }

    public ListGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ListGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * All three constructors share this, so a row built from code or from XML gets the same
     * children and minimum height.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this);
        // The minimum height comes from a dimension resource, so every row is at least that tall
        // even when its content is short.
        this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_gifts_list_height_list_item));
    }

    public ViewGroup getViewBackgroundContainer() {
        return viewBackgroundContainer;
    }

    public ImageView getViewIvBackgroundLandscape() {
        return viewIvBackgroundLandscape;
    }

    public ImageView getViewIvBottomDivider() {
        return viewIvBottomDivider;
    }

    public ImageView getViewIvLeftIcon() {
        return viewIvLeftIcon;
    }

    public ViewGroup getViewOverlayContainer() {
        return viewOverlayContainer;
    }

    public GBTextView getViewTvSubTitle() {
        return viewTvSubTitle;
    }

    public GBTextView getViewTvTitle() {
        return viewTvTitle;
    }

    /**
     * This only assigns the child references and applies static styling. Per-gift content is set
     * later by the indicator's refreshCell.
     */
    public void initUI(ListGiftItemUIParameters uiParameters) {
        viewBackgroundContainer = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemBackgroundContainer);
        viewOverlayContainer = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListItemOverlayContainer);
        viewTvTitle = (GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemTitle);
        viewTvSubTitle = (GBTextView) findViewById(R.id.tvLoyaltyGiftsListItemSubTitle);
        viewIvLeftIcon = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemLeftIcon);
        viewIvBottomDivider = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBottomDivider);
        viewIvBackgroundLandscape = (ImageView) findViewById(R.id.ivLoyaltyGiftsListItemBackgroundLandscape);
        rightArrow = (ImageView) findViewById(R.id.loyaltyGiftList_arrow_right);
        containerView = (GBRelativeLayout) findViewById(R.id.containerloyaltyGiftList);

        // Right-to-left layout follows the section's setting.
        containerView.setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParameters.mSectionId));

        viewTvTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTvSubTitle.setGBSettingsFont(uiParameters.mSubtitleFont);
        viewBackgroundContainer.setBackgroundColor(uiParameters.mCellBackgroundColor);
        // Only the background container is made transparent, so the title and icons keep full
        // opacity.
        viewBackgroundContainer.setAlpha(uiParameters.mCellBackgroundopacity);

        // The divider drawable is built from the separator type and colour in the section
        // settings.
        Drawable separator = UiUtils.getListSeparator(getContext(), uiParameters.mSeparatorType, uiParameters.mSeparatorColor);
        viewIvBottomDivider.setImageDrawable(separator);

        // The right arrow is tinted with the same icon colour the indicator uses for uncoloured
        // gift icons.
        rightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow), uiParameters.miconColor));

    }

    /**
     * Carries the rewards list styling for one section, filled by generateParameters.
     */
    public static class ListGiftItemUIParameters extends CommonListCellBaseUIParameters {

        /**
         * This is the tint used for the right arrow and for gift icons that are not already
         * coloured.
         */
        public int miconColor;
        public float mCellBackgroundopacity;
        public SettingsConstants.SeparatorType mSeparatorType;
        public int mSeparatorColor;

        /**
         * Some settings are keyed by this.mSectionId rather than the argument, so they depend on
         * what the superclass call leaves in that field. The method returns this, so the caller
         * can build and fill the object in one expression.
         */
        @Override
        public ListGiftItemUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            this.mTitleFont = Settings.getGbsettingsSectionsRewardsTitlefont(sectionId);
            this.mSubtitleFont = Settings.getGbsettingsSectionsRewardsSubtitlefont(sectionId);
            this.miconColor = Settings.getGbsettingsSectionsRewardsIconcolor(this.mSectionId);
            this.mCellBackgroundColor = Settings.getGbsettingsSectionsRewardsListbackgroundcolor(sectionId);
            this.mCellBackgroundopacity = Settings.getGbsettingsSectionsRewardsListbackgroundopacity(sectionId);
            this.mSeparatorType = Settings.getGbsettingsSectionsRewardsSeparatortype(this.mSectionId);
            this.mSeparatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(this.mSectionId);

            return this;
        }
    }
}
