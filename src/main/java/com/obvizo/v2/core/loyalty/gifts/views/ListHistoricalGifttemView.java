/*
 * Shows one row of a loyalty rewards history list: a tinted check icon, a title, a subtitle, a
 * coloured background and a bottom separator, all styled per section. The constructors only
 * inflate the row layout into this view and set its minimum height. The child views are looked up
 * and styled only when initUI runs, so every getter returns null until then. The styling values
 * come from ListHistoricalGiftItemUIParameters, which generateParameters fills from the section's
 * Settings, so a caller builds and fills the parameters first and then passes them to initUI.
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

/**
 * Row view whose children come from LAYOUT_ID; any of the three constructors can be used because
 * each ends in the same inflateLayout call.
 */
public class ListHistoricalGifttemView extends RelativeLayout {

    private static final int LAYOUT_ID = R.layout.loyalty_historical_gift_list_item;

    /**
     * The five view fields and containerLoyaltyHistorical are null after construction and are only
     * assigned by initUI.
     */
    private GBTextView viewTvTitle;
    private GBTextView viewTvSubTitle;
    private ImageView viewIvLeftIcon;
    private ViewGroup viewBackgroundContainer;
    private ImageView viewIvBottomDivider;

    private GBRelativeLayout containerLoyaltyHistorical;

    public ListHistoricalGifttemView(Context context) {
        super(context);
        inflateLayout();
    }

    public ListHistoricalGifttemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ListHistoricalGifttemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly under this
     * RelativeLayout, which is why initUI can find them with findViewById on this view.
     */
    private void inflateLayout() {
        // The minimum height comes from a dimension resource, so the row keeps that height even
        // when its texts are short or empty.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.loyalty_historical_gifts_list_item_height));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LAYOUT_ID, this);
    }

    public ViewGroup getViewBackgroundContainer() {
        return viewBackgroundContainer;
    }

    public ImageView getViewIvBottomDivider() {
        return viewIvBottomDivider;
    }

    public ImageView getViewIvLeftIcon() {
        return viewIvLeftIcon;
    }

    public GBTextView getViewTvSubTitle() {
        return viewTvSubTitle;
    }

    public GBTextView getViewTvTitle() {
        return viewTvTitle;
    }

    /**
     * Looks up every child afresh on each call and then restyles it, so calling it again with
     * other parameters simply overwrites the previous styling.
     */
    public void initUI(ListHistoricalGiftItemUIParameters parameters) {
        viewBackgroundContainer = findViewById(R.id.frameLoyaltyHistoricalGiftBackgroundContainer);
        viewIvLeftIcon = findViewById(R.id.ivLoyaltyHistoricalGiftItemIcon);
        viewIvBottomDivider = findViewById(R.id.ivLoyaltyHistoricalGiftBottomSeparator);
        viewTvTitle = findViewById(R.id.tvLoyaltyHistoricalGiftItemTitle);
        viewTvSubTitle = findViewById(R.id.tvLoyaltyHistoricalGiftItemSubTitle);
        containerLoyaltyHistorical = findViewById(R.id.containerLoyaltyHistorical);
        // The right-to-left flag is read for the section id held by the parameters, not from the
        // list's own layout direction.
        containerLoyaltyHistorical.setIsRtl(Settings.getGbsettingsSectionsIsrtl(parameters.mSectionId));
        viewBackgroundContainer.setBackgroundColor(parameters.mCellBackgroundColor);
        // Alpha is set on the whole container view, so everything drawn inside it fades, not just
        // the background colour.
        viewBackgroundContainer.setAlpha(parameters.mCellBackgroundopacity);
        viewTvTitle.setGBSettingsFont(parameters.mTitleFont);
        viewTvSubTitle.setGBSettingsFont(parameters.mSubtitleFont);

        // Apply punch overlay icon and color
        viewIvLeftIcon.setImageDrawable(UiUtils.createColoredDrawable(
                DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon),
                parameters.mIconColor));

        // Apply separator between list items
        Drawable separator = UiUtils.getListSeparator(getContext(), parameters.mDividerType, parameters.mDividerColor);
        // The separator drawable is built from the divider type and colour, so the row itself
        // draws the divider between list items.
        viewIvBottomDivider.setImageDrawable(separator);
    }

    /**
     * Holds the styling values for one history row; the font, divider and background fields it
     * assigns here are inherited from the base parameters class.
     */
    public static class ListHistoricalGiftItemUIParameters extends CommonListCellBaseUIParameters {
        public int mIconColor;
        /**
         * Used directly as View alpha, where 0 is fully transparent and 1 fully opaque.
         */
        public float mCellBackgroundopacity;

        public ListHistoricalGiftItemUIParameters() {
            super();
        }

        @Override
        public ListHistoricalGiftItemUIParameters generateParameters(String sectionId) {
            // The base call runs first; every read below uses the inherited mSectionId field
            // rather than the sectionId argument.
            super.generateParameters(sectionId);
            mTitleFont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsRewardsHistorySubtitlefont(mSectionId);
            mIconColor = Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId);
            mDividerType = Settings.getGbsettingsSectionsRewardsHistorySeparatortype(mSectionId);
            mDividerColor = Settings.getGbsettingsSectionsRewardsHistorySeparatorcolor(mSectionId);
            // These assignments replace whatever values the base call may have put in the same
            // inherited fields.
            mCellBackgroundColor = Settings.getGbsettingsSectionsRewardsHistoryListbackgroundcolor(mSectionId);
            mCellBackgroundopacity = Settings.getGbsettingsSectionsRewardsHistoryListbackgroundopacity(mSectionId);

            // Returning this lets a caller write new
            // ListHistoricalGiftItemUIParameters().generateParameters(id) and pass the result
            // straight to initUI.
            return this;
        }
    }
}
