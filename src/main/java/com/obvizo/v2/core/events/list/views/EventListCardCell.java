/*
 * A card-style list cell for events. Each constructor inflates event_list_card_cell into the
 * content container inherited from CommonCell2. initUI then finds the child views and styles them
 * from an EventsListCellUIParameters, and the getters and show/hide methods let the indicator
 * change them for each bound event. The child view fields stay null until initUI runs:
 * toggleDateContainer and setOnActionButtonClickListener check for this, but the getters return
 * null and the other show/hide methods would throw. EventsListCellUIParameters reads the card's
 * extra section settings on top of the common list-cell ones.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class EventListCardCell extends CommonCell2 {
    private static final String TAG = EventListCardCell.class.getSimpleName();

    /**
     * Layout inflated by all three constructors.
     */
    private static final
    @LayoutRes
    int ID = R.layout.event_list_card_cell;

    private AppCompatImageView mAllDayIcon;
    private GBButton mBuyButton;
    private ViewGroup mDateContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;
    private GBTextView mInfos;
    private ImageView mSubTitleIcon;
    private GBImageView mImage;
    private GBLinearLayout mSubTitleContainer;
    private GBRelativeLayout mCellContainer;
    private ImageView mCustomDivider;

    public EventListCardCell(Context context) {
        super(context);
        // The layout is attached to mContent, which the superclass provides, rather than to this
        // view directly.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public AppCompatImageView getAllDayIcon() {
        return mAllDayIcon;
    }

    public GBButton getBuyButton() {
        return mBuyButton;
    }

    public ViewGroup getDateContainer() {
        return mDateContainer;
    }

    public ImageView getImageV() {
        return mImage;
    }

    public GBTextView getInfosV() {
        return mInfos;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public ViewGroup getSubtitleContainerV() {
        return mSubTitleContainer;
    }

    public GBTextView getSubtitleV() {
        return mSubtitle;
    }

    public GBTextView getTitleV() {
        // Returns the text view inside the title view, so it needs mItemTitleView to be set by
        // initUI first.
        return mItemTitleView.getTitleView();
    }

    public void hideAllDayIcon() {
        mAllDayIcon.setVisibility(View.GONE);
    }

    public void initUI(EventsListCellUIParameters commonListCellBaseUIParameters) {
        // The superclass initUI runs first, before any child of the inflated layout is looked up.
        super.initUI(commonListCellBaseUIParameters);
        Resources res = getResources();

        //Getting informations container, images and text

        mDateContainer = (ViewGroup) findViewById(R.id.event_date_indicator);

        mImage = findViewById(R.id.event_image);
        mItemTitleView = findViewById(R.id.event_title);
        mSubTitleContainer = findViewById(R.id.event_subtitle_container);
        mSubTitleIcon = findViewById(R.id.event_subtitle_icon);
        mSubtitle = findViewById(R.id.event_subtitle);
        mInfos = findViewById(R.id.event_infos);
        mBuyButton = findViewById(R.id.event_action_button);
        mCustomDivider = findViewById(R.id.custom_cell_divider);
        mCellContainer = findViewById(R.id.event_list_cell_container);

        // Looked up inside the date container, so the container must be found first.
        mAllDayIcon = mDateContainer.findViewById(R.id.event_date_all_day_icon);

        //Setting background colors
        setBackgroundColor(commonListCellBaseUIParameters.mCellBackgroundColor);
        // The oval uses the date background color for both arguments.
        mDateContainer.setBackground(UiUtils.createOvalBackground(commonListCellBaseUIParameters.mDateBackgroundColor,
                commonListCellBaseUIParameters.mDateBackgroundColor));

        // Apply style for transparent date background.
        if (commonListCellBaseUIParameters.mDateBackgroundColor == 0
                || commonListCellBaseUIParameters.mDateBackgroundColor == commonListCellBaseUIParameters.mCellBackgroundColor) {
            GBTextView lDay = mDateContainer.findViewById(R.id.event_date_day);
            GBTextView lMonth = mDateContainer.findViewById(R.id.event_date_month);
            GBTextView lNowHour = mDateContainer.findViewById(R.id.event_date_today_bullet);

            // getDimensionPixelSize returns pixels, so the unit is given as PX; the plain
            // setTextSize(float) would treat the value as scaled pixels.
            lDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.event_list_day_textsize_big));
            lMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.event_list_month_textsize_big));
            lNowHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.event_list_now_mention_textsize_big));
        }

        // Only ever makes the image visible here; hiding it for sections without thumbnails is
        // done in the indicator's refreshCell.
        if (commonListCellBaseUIParameters.mShowThumb)
            mImage.setVisibility(View.VISIBLE);

        mImage.setGBSettingsShape(Settings.getGbsettingsSectionsShape(commonListCellBaseUIParameters.mSectionId));

        mItemTitleView.initUI(commonListCellBaseUIParameters.mSectionId);
        mItemTitleView.getTitleView().setGBSettingsFont(commonListCellBaseUIParameters.mTitleFont);
        // Titles are limited to three lines and cut with an ellipsis at the end.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        if (commonListCellBaseUIParameters.mShowInfos) {
            mInfos.setGBSettingsFont(commonListCellBaseUIParameters.mInfosFont);
            mInfos.setVisibility(View.VISIBLE);
            mSubtitle.setGBSettingsFont(commonListCellBaseUIParameters.mSubtitleFont);

            // The location icon next to the address takes its color from the subtitle font.
            GBIcon gbIcon = new GBIcon();
            gbIcon.setIconKey("location");
            gbIcon.setColor(commonListCellBaseUIParameters.mSubtitleFont.getColor());
            mSubTitleIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            // With infos off, both the hour text and the whole subtitle container are hidden.
            mInfos.setVisibility(View.GONE);
            mSubTitleContainer.setVisibility(View.GONE);
        }

        //BuyButton
        GBButtonGlobalStyleHelper.startHelperButton(mBuyButton).styleButtonWithLevel(1,commonListCellBaseUIParameters.mBuyButtonSettings);

        //RTL
        mSubTitleContainer.setIsRtl(commonListCellBaseUIParameters.mIsRtl);
        mCellContainer.setIsRtl(commonListCellBaseUIParameters.mIsRtl);

        // Right gravity is only set, never reset to left, so it relies on the RTL value staying
        // the same for a given cell.
        if (commonListCellBaseUIParameters.mIsRtl) {
            mItemTitleView.getTitleView().setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }

        //Separator
        Drawable separatorDrawable = UiUtils.getListSeparator(getContext(), commonListCellBaseUIParameters.mDividerType, commonListCellBaseUIParameters.mDividerColor);

        mCustomDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCustomDivider.setImageDrawable(separatorDrawable);
    }

    public void setOnActionButtonClickListener(OnClickListener onActionButtonClickListener) {
        if (mBuyButton != null)
            mBuyButton.setOnClickListener(onActionButtonClickListener);
    }

    /**
     * Hides the day, month and bullet texts so that only the icon remains in the date container.
     */
    public void showAllDayIcon() {
        mDateContainer.findViewById(R.id.event_date_day).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_month).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_today_bullet).setVisibility(View.GONE);
        mAllDayIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDivider(boolean bShow) {
        // Drives the custom divider view, not the superclass separator.
        mCustomDivider.setVisibility((bShow) ? View.VISIBLE : View.GONE);
    }

    public void toggleDateContainer(boolean show) {
        if (mDateContainer != null) {
            // INVISIBLE, not GONE, so the hidden date block keeps its width and the rows stay
            // aligned.
            mDateContainer.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void toggleMoveDateContainerToBottom(boolean moveToBottom) {
        // Casts the container's layout params, so the date container must sit in a RelativeLayout.
        RelativeLayout.LayoutParams dateContainerLayoutParams = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();

        // Moving to the bottom only adds the rule; it does not change size or margins.
        if (moveToBottom) {
            dateContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            ((RelativeLayout.LayoutParams) mDateContainer.getLayoutParams()).width = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width);
            ((RelativeLayout.LayoutParams) mDateContainer.getLayoutParams()).height = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height);
            // Passing 0 as the subject removes the ALIGN_PARENT_BOTTOM rule, after the width and
            // height are reset to the fixed indicator dimensions.
            dateContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            // Leaves only a right margin; any earlier left, top or bottom margin is cleared.
            dateContainerLayoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.event_date_indicator_margin_right), 0);
        }

        // Setting the params again makes the layout pick up the changed rules and size.
        mDateContainer.setLayoutParams(dateContainerLayoutParams);
    }

    /**
     * Section settings used only by the card cell and its indicator: buy button style, bullet
     * mode, infos font, date colors and the four list margins.
     */
    public static class EventsListCellUIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsButton mBuyButtonSettings;
        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public GBSettingsFont mInfosFont;
        public int mDateColor;
        public int mDateBackgroundColor;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public EventsListCellUIParameters generateParameters(String sectionId) {
            // The superclass fills the common fields, including the section id, fonts, visibility
            // flags and cell background, before the card-specific ones.
            super.generateParameters(sectionId);
            this.mBuyButtonSettings = Settings.getGbsettingsSectionsBuyButton(sectionId);
            this.mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId);
            this.mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);

            this.mDateColor = Settings.getGbsettingsSectionsDateColor(sectionId);
            this.mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(sectionId);

            // The four margins are read with the same boolean flag; the indicator uses them only
            // to test whether each is greater than zero.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returns this so a new instance can be built and filled in one expression, as
            // getUIParameters does.
            return this;
        }
    }

}
