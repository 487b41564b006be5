/*
 * Inflates a visual-style coupon card and caches every child view once, including the distance
 * label and its container. initUI styles the card from a parameters object: RTL, background color
 * and opacity, and outer padding from the section margins. It also sets an optional 1dp border,
 * the fonts, the image shape and outline clipping for both the image frame and the card container.
 * The nested parameters class reads all these values from Settings for one section id.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class CouponingListVisualItemView extends GBRelativeLayout {
    private static final int LAYOUT_ID = R.layout.couponing_list_visual_item;

    private ViewGroup viewDistanceContainer;
    private ViewGroup viewFrameBackground;
    private GBImageView viewIVCouponImage;
    private FrameLayout viewIVCouponLayout;
    private ViewGroup viewMainContainer;
    private GBTextView viewTVCouponDistanceLabel;
    private GBTextView viewTVCouponInfoInfosText;
    private GBTextView viewTVCouponInfoSubtitle;
    private GBTextView viewTVCouponInfoTitle;

    public CouponingListVisualItemView(final Context context) {
        super(context);
        initializeLayout(context);
    }

    public CouponingListVisualItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CouponingListVisualItemView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout(context);
    }

    // LAYOUT METHOD
    // ------------------------------------------
    private void initializeLayout(Context context) {
        // Attaching to this view as root lets the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
        viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualItemContainer);
        viewDistanceContainer = (ViewGroup) findViewById(R.id.layoutCouponingListVisualDistanceContainer);
        viewIVCouponImage = (GBImageView) findViewById(R.id.ivCouponingListVisualItemImage);
        viewTVCouponDistanceLabel = (GBTextView) findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
        viewTVCouponInfoTitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoTitle);
        viewTVCouponInfoSubtitle = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoSubtitle);
        viewTVCouponInfoInfosText = (GBTextView) findViewById(R.id.tvCouponingListVisualInfoValidDate);
        viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListVisualBackground);
        viewIVCouponLayout = (FrameLayout) findViewById(R.id.frameCouponingListVisualImageContainer);
    }
    
    // GETTER/SETTER
    // ------------------------------------------
    public ViewGroup getViewDistanceContainer() {
        return viewDistanceContainer;
    }

    public ViewGroup getViewFrameBackground() {
        return viewFrameBackground;
    }

    public ImageView getViewIVCouponImage() {
        return viewIVCouponImage;
    }

    public ViewGroup getViewMainContainer() {
        return viewMainContainer;
    }

    public GBTextView getViewTVCouponDistanceLabel() {
        return viewTVCouponDistanceLabel;
    }

    public GBTextView getViewTVCouponInfoInfosText() {
        return viewTVCouponInfoInfosText;
    }

    public GBTextView getViewTVCouponInfoSubtitle() {
        return viewTVCouponInfoSubtitle;
    }

    public GBTextView getViewTVCouponInfoTitle() {
        return viewTVCouponInfoTitle;
    }

    // PUBLIC ACCESSOR METHOD
    // ------------------------------------------
    public void initUI(CouponingListVisualItemUIParameters parameters) {
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(parameters.mSectionId));

        // Initialize card background colors
        viewFrameBackground.setBackgroundColor(parameters.mCellBackgroundColor);
        viewFrameBackground.setAlpha(parameters.mCellBackgroundOpacity);

        // The margins are applied as padding on this view, which insets the card within its row.
        // Top padding is always 0, whatever marginTop holds.
        setPadding(parameters.marginLeft, 0, parameters.marginRight, parameters.marginBottom);

        // The border is drawn only when both side margins are positive and the border color is
        // nonzero. For example, margins of 16 and 16 with a set color give 1dp padding and a
        // border drawable, while a left margin of 0 takes the else branch. The else branch resets
        // the padding and background, so a second initUI call on the same view clears an earlier
        // border.
        if(parameters.marginLeft > 0 && parameters.marginRight > 0 && parameters.mBorderColor != 0){
            // 1dp inner padding around the border background
            int paddingPx = UiUtils.convertDpToPixel(1f, getContext());
            viewMainContainer.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            Drawable border = UiUtils.generateBackgroundBorder(getContext(), parameters.mBorderColor);
            viewMainContainer.setBackground(border);
        }
        else{
            viewMainContainer.setPadding(0, 0, 0, 0);
            viewMainContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        viewTVCouponInfoTitle.setGBSettingsFont(parameters.mTitleFont);
        viewTVCouponInfoSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        viewTVCouponInfoInfosText.setGBSettingsFont(parameters.mInfosFont);
        // The image shape is computed from the parameters using the rule for content placed below
        // the image.
        viewIVCouponImage.setGBSettingsShapeWithRules(parameters, ContentPosition.BOTTOM_OF_IMAGE);
        
        // The frame reuses the image's outline provider, so its children are clipped to the same
        // shape. This must follow the setGBSettingsShapeWithRules call, which is what sets up that
        // provider.
        viewIVCouponLayout.setClipToOutline(true);
        viewIVCouponLayout.setOutlineProvider(viewIVCouponImage.getOutlineProvider());

        // Without horizontal margins the shape is forced to SHARP before the container outline is
        // built below. This changes the caller's parameters object, so later items built from it
        // are affected too.
        if (parameters.mBackgroundShape != null && !parameters.hasHorizontalMargins()) {
            parameters.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }
        
        viewMainContainer.setClipToOutline(true);
        // All four rounding flags are true, so the container outline takes its full shape from the
        // possibly sharpened background shape.
        viewMainContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mBackgroundShape), true, true, true, true));
    }

    /**
     * Adds the border color, opacity, infos settings, display flags and margins to the shared cell
     * parameters. initUI reads the border color, opacity, infos font and the left, right and
     * bottom margins.
     */
    public static class CouponingListVisualItemUIParameters extends CommonListCellBaseUIParameters {
        public int mBorderColor;
        public float mCellBackgroundOpacity;
        public String mInfosContenttype;
        public GBSettingsFont mInfosFont;
        public boolean mShowDistance;
        public boolean mShowInfos;
        public int marginBottom;
        public int marginLeft;
        public int marginRight;
        public int marginTop;

        @Override
        public CouponingListVisualItemUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            // Color and opacity are read with the mSectionId field that the base call is relied on
            // to set. The other values use the sectionId argument, and marginTop is always 0.
            mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            marginTop = 0;
            marginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            marginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mInfosContenttype = Settings.getGbsettingsSectionsInfosContentType(sectionId);
            mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
            mShowDistance = Settings.getGbsettingsSectionsShowDistance(sectionId);

            // Returns this, so construction and filling can be chained.
            return this;
        }
    }
}
