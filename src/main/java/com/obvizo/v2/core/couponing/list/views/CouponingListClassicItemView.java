/*
 * Inflates a classic coupon list row into this relative layout and caches its fixed child views.
 * initUI applies section styling: RTL, background color and alpha, fonts and divider. It also
 * stores the section id, which setupThumbFormat later reads. setupThumbFormat picks the left or
 * right side container, so the thumbnail, distance label and distance container fields point into
 * one side. setDistanceText depends on those fields, so the order of calls is initUI, then
 * setupThumbFormat, then the text setters. The nested parameters class fills its styling values
 * from Settings for one section id.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * This class represents the layout drawn in the list for each item
 */
public class CouponingListClassicItemView extends GBRelativeLayout {
    private static final int LAYOUT_ID = R.layout.couponing_list_classic_item;

    
    /**
     * viewDistanceContainer, viewIvThumbnail and viewTVDistanceLabel stay null after construction.
     * They are only assigned by setupThumbFormat, which points them into the chosen side
     * container.
     */
    protected ViewGroup viewDistanceContainer;
    protected ViewGroup viewFrameBackground;
    protected ImageView viewIVBottomSeparator;
    protected GBImageView viewIvThumbnail;
    protected LinearLayout viewLLCenterContainer;
    protected ViewGroup viewLeftContainer;
    protected ViewGroup viewLeftThumbnailOverlay;
    protected ViewGroup viewMainContainer;
    protected ViewGroup viewRightContainer;
    protected ViewGroup viewRightThumbnailOverlay;
    protected GBTextView viewTVDistanceLabel;
    protected GBTextView viewTVInfos;
    protected GBTextView viewTVSubtitle;
    protected GBTextView viewTVTitle;
    /**
     * Copied from the parameters in initUI and read by setupThumbFormat to fetch the thumbnail
     * shape. Calling setupThumbFormat before initUI passes a null section id.
     */
    protected String mSectionId;

    public CouponingListClassicItemView(Context context) {
        super(context);
        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout(context);
    }

    // LAYOUT METHOD
    // ------------------------------------------
    private void initializeLayout(Context context) {
        // With attachToRoot set to true, the inflated children become children of this view, so
        // the findViewById calls below search this view's subtree.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
        viewMainContainer = (ViewGroup) findViewById(R.id.layoutCouponingListClassicItemInfoContainer);
        viewLeftContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemLeftContainer);
        viewRightContainer = (ViewGroup) findViewById(R.id.frameCouponingListClassicItemRightContainer);
        viewLLCenterContainer = (LinearLayout) findViewById(R.id.frameCouponingListClassicItemCenterContainer);
        viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListClassicTitle);
        viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListClassicSubtitle);
        viewTVInfos = (GBTextView) findViewById(R.id.tvCouponingListClassicInfos);
        viewIVBottomSeparator = (ImageView) findViewById(R.id.ivCouponingListClassicItemBottomSeparator);
        viewFrameBackground = (ViewGroup) findViewById(R.id.frameCouponingListClassicBackground);

        // The left and right containers each hold a child with the same id. Searching each
        // container separately gives two distinct overlays, whereas findViewById on this view
        // would only return the first match.
        viewLeftThumbnailOverlay = (ViewGroup) viewLeftContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
        viewRightThumbnailOverlay = (ViewGroup) viewRightContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
    }
    
    // GETTER/SETTER
    // ------------------------------------------
    public ViewGroup getViewDistanceContainer() {
        // The distance container, thumbnail and distance label getters return null until
        // setupThumbFormat has run.
        return viewDistanceContainer;
    }

    public ViewGroup getViewFrameBackground() {
        return viewFrameBackground;
    }

    public ImageView getViewIVBottomSeparator() {
        return viewIVBottomSeparator;
    }

    public GBImageView getViewIvThumbnail() {
        return viewIvThumbnail;
    }

    public LinearLayout getViewLLCenterContainer() {
        return viewLLCenterContainer;
    }

    public ViewGroup getViewLeftContainer() {
        return viewLeftContainer;
    }

    public ViewGroup getViewMainContainer() {
        return viewMainContainer;
    }

    public ViewGroup getViewRightContainer() {
        return viewRightContainer;
    }

    public GBTextView getViewTVDistanceLabel() {
        return viewTVDistanceLabel;
    }

    public GBTextView getViewTVInfos() {
        return viewTVInfos;
    }

    public GBTextView getViewTVSubtitle() {
        return viewTVSubtitle;
    }

    public GBTextView getViewTVTitle() {
        return viewTVTitle;
    }

    // PUBLIC ACCESSOR METHOD
    // ------------------------------------------
    public void initUI(CouponingListClassicItemUIParameters parameters) {
        // When a background shape exists but there are no horizontal margins, its type is forced
        // to SHARP. This changes the caller's parameters object, so every later item built from
        // the same object sees the sharp type.
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(parameters.mSectionId));
        
        if (parameters.mBackgroundShape != null && !parameters.hasHorizontalMargins()) {
            parameters.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }
        
        // Stored here because setupThumbFormat has no parameters argument and needs the section id
        // to look up the thumbnail shape.
        mSectionId = parameters.mSectionId;
        // The color and the alpha are applied to the background frame only. The text views are its
        // siblings, so the opacity does not fade the text.
        viewFrameBackground.setBackgroundColor(parameters.mCellBackgroundColor);
        viewFrameBackground.setAlpha(parameters.mCellBackgroundOpacity);

        // Initialize fonts
        viewTVTitle.setGBSettingsFont(parameters.mTitleFont);
        viewTVSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        viewTVInfos.setGBSettingsFont(parameters.mInfosFont);

        // Display divider accordingly
        viewIVBottomSeparator.setImageDrawable(UiUtils.getListSeparator(getContext(), parameters.mDividerType, parameters.mDividerColor));
    }
    
    /**
     * Clips the whole item to an outline built from the shape settings. Only the start-side and
     * end-side rounding flags vary per call; the other two flags passed to
     * createShapeOutlineProvider are always true.
     */
    public void manageCorners(GBSettingsShape bgShapeSettings, boolean startSideIsRounded, boolean endSideIsRounded) {
        setClipToOutline(true);
        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(bgShapeSettings), true, startSideIsRounded, true, endSideIsRounded));
    }

    // ------------------------------------------
    public void setDistanceText(int distanceToDisplay) {
        // Any negative distance hides the container. For example, -1 gives GONE, while 0 shows the
        // string from getDistanceString(0). setupThumbFormat must run first, or the distance views
        // are still null.
        if (distanceToDisplay >= 0) {
            viewTVDistanceLabel.setText(Utils.getDistanceString(distanceToDisplay));
            viewDistanceContainer.setVisibility(View.VISIBLE);
        }
        else {
            viewDistanceContainer.setVisibility(View.GONE);
        }
    }

    public void setInfosText(String infosToDisplay, boolean shouldDisplayInfos) {
        // Infos are shown only when both hold: the text passes isStringNonNull and the caller's
        // flag is true. Failing either check hides the view with GONE, so it takes no space in the
        // center column.
        if(Utils.isStringNonNull(infosToDisplay) && shouldDisplayInfos) {
            viewTVInfos.setVisibility(View.VISIBLE);
            viewTVInfos.setText(infosToDisplay);
        }
        else {
            viewTVInfos.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------
    public void setSubtitleText(String subtitleToDisplay) {
        // Missing subtitle text sets the view to GONE rather than INVISIBLE, so the remaining
        // lines close the gap.
        if (Utils.isStringNonNull(subtitleToDisplay)) {
            viewTVSubtitle.setVisibility(View.VISIBLE);
            viewTVSubtitle.setText(subtitleToDisplay);
        }
        else {
            viewTVSubtitle.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------
    public void setTitleText(String titleToDisplay) {
        // The title follows the same rule: when the text fails isStringNonNull, the view is
        // removed from the layout.
        if(Utils.isStringNonNull(titleToDisplay)) {
            viewTVTitle.setVisibility(View.VISIBLE);
            viewTVTitle.setText(titleToDisplay);
        }
        else {
            viewTVTitle.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------
    public void setupThumbFormat(boolean shouldDisplayImage, SettingsConstants.ThumbPosition imagePosition, SettingsConstants.ThumbFormat imageFormat) {
        RelativeLayout.LayoutParams layoutParams;

        // Without an image, the right-side container is used
        if(!shouldDisplayImage) {
            imagePosition = SettingsConstants.ThumbPosition.RIGHT;
        }

        // Both side containers include the same child ids. Each case therefore resolves the
        // thumbnail, distance label and distance container from the chosen side only, and hides
        // the other side. After a call with imagePosition LEFT, a later call with RIGHT rebinds
        // all three fields to the right-side views.
        switch (imagePosition) {
            case LEFT:
                viewIvThumbnail = (GBImageView) viewLeftContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = (GBTextView) viewLeftContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = (ViewGroup) viewLeftContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
                viewLeftContainer.setVisibility(View.VISIBLE);
                viewRightContainer.setVisibility(View.GONE);
                break;
            
            case RIGHT:
                viewIvThumbnail = (GBImageView) viewRightContainer.findViewById(R.id.ivCouponingListClassicItemThumb);
                viewTVDistanceLabel = (GBTextView) viewRightContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
                viewDistanceContainer = (ViewGroup) viewRightContainer.findViewById(R.id.layoutCouponingListClassicDistanceContainer);
                viewLeftContainer.setVisibility(View.GONE);
                viewRightContainer.setVisibility(View.VISIBLE);
                break;
        }
        
        // Reads mSectionId, which initUI sets, so the thumbnail shape comes from the section's
        // settings.
        viewIvThumbnail.setGBSettingsShape(Settings.getGbsettingsSectionsShape(mSectionId));
        
        // WIDE sets the width from the wide dimension. SQUARE and RATIO_43 both set the width to
        // the image height dimension, which gives a square box. Any other format keeps the width
        // from the layout. The cast assumes the thumbnail's parent is a RelativeLayout.
        switch (imageFormat) {
            case WIDE:
                // Force the image width 
                layoutParams = (RelativeLayout.LayoutParams) viewIvThumbnail.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_width_wide);
                viewIvThumbnail.setLayoutParams(layoutParams);
                viewIvThumbnail.invalidate();
                break;

            case SQUARE:
            case RATIO_43:
                // Force the image width
                layoutParams = (RelativeLayout.LayoutParams) viewIvThumbnail.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_image_height);
                viewIvThumbnail.setLayoutParams(layoutParams);
                viewIvThumbnail.invalidate();
                break;
        }

        // When there is no image, only the thumbnail is hidden. The right container stays visible,
        // so the distance label can still be shown there.
        if (shouldDisplayImage) {
            viewIvThumbnail.setVisibility(View.VISIBLE);
        }
        else {
            viewIvThumbnail.setVisibility(View.GONE);
        }
        
        invalidate();
    }

    /**
     * Extends the shared cell parameters with the background opacity and the infos font and
     * content type used by this row.
     */
    public static class CouponingListClassicItemUIParameters extends CommonListCellBaseUIParameters {
        public float mCellBackgroundOpacity;
        public String mInfosContenttype;
        public GBSettingsFont mInfosFont;

        @Override
        public CouponingListClassicItemUIParameters generateParameters(String sectionId) {
            // The last two lookups use the mSectionId field rather than the sectionId argument, so
            // they depend on the base call having stored the id. The default bitmap is fetched
            // through DataManager from the section's default thumbnail URL.
            super.generateParameters(sectionId);
            mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mInfosContenttype = Settings.getGbsettingsSectionsInfosContentType(sectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
            // Returns this, so a caller can build and fill the object in one expression.
            return this;
        }
    }
}
