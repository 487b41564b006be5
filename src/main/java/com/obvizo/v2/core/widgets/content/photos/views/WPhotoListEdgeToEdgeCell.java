/*
 * Edge-to-edge photo list cell that can also sit under the navigation bar. The constructors
 * inflate its layout into mContent, and findViews caches the opacity overlay, image, title,
 * subtitle and details container. The base class calls either initStandardMode or
 * initUnderNavbarMode, and each sets the image's square sizing before handing it to
 * setupUnderNavbar with the full screen width. initUI applies the title and subtitle fonts and
 * builds the effect overlay from the nested parameters, which add an effect-image value to the
 * common widget parameters.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WPhotoListEdgeToEdgeCell extends WidgetUnderNavbarCommonCell {

    public static class WPhotoListEdgeToEdgeUIParameters extends WidgetCommonBaseUIParameters {

        /**
         * Effect code for this widget, read from WidgetsSettings by widget id; initUI passes it to
         * UiUtils.generateEffectImageOverlay, which applies it to the overlay layout.
         */
        public int mEffectImage;

        @Override
        public WPhotoListEdgeToEdgeUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // The base fields are filled first, then the effect value is read for the same widget
            // id.
            super.generateWidgetParameters(sectionId, widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            // Returns this under the subclass type, so callers can chain and keep mEffectImage
            // reachable without a cast.
            return this;
        }


    }

    private static final int ID = R.layout.widget_photo_list_edge_to_edge_cell;

    private ViewGroup viewLayoutOpacityOverlay;

    private SquareImageView viewIvImage;

    private GBTextView viewTvSubtitle;
    private GBTextView viewTvTitle;
    private ViewGroup viewContainerInfos;

    public WPhotoListEdgeToEdgeCell(Context context) {
        super(context);
        // The layout is attached under mContent, so findViews can find its views from this cell.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WPhotoListEdgeToEdgeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WPhotoListEdgeToEdgeCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Method to find the child views of the cell
     */
    @Override
    protected void findViews() {

        viewLayoutOpacityOverlay = (ViewGroup) findViewById(R.id.frameWidgetPhotoListEdgeToEdgeBackgroundOpacityEffect);

        viewIvImage = (SquareImageView) findViewById(R.id.ivWidgetPhotoListEdgeToEdgeImage);
        viewTvSubtitle = (GBTextView) findViewById(R.id.tvWidgetPhotoListEdgeToEdgeSubtitle);
        viewTvTitle = (GBTextView) findViewById(R.id.tvWidgetPhotoListEdgeToEdgeTitle);
        viewContainerInfos = (ViewGroup) findViewById(R.id.layoutPhotoListEdgeToEdgeDetailsContainer);

    }

    public GBImageView getViewIvImage() {
        return viewIvImage;
    }

    public GBTextView getViewTvSubtitle() {
        return viewTvSubtitle;
    }

    public TextView getViewTvTitle() {
        return viewTvTitle;
    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell#initStandardMode()
     */
    @Override
    public void initStandardMode() {

        // Standard mode keeps the image square.
        viewIvImage.setSquareSizeEnabled(true);
        // false selects standard placement; the width passed is the whole screen width.
        setupUnderNavbar(viewIvImage, UiUtils.getScreenWidth(getContext()), false);

    }

    public void initUI(WPhotoListEdgeToEdgeUIParameters uiParameters) {
        super.initUI(uiParameters);

        viewTvTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTvSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
        // The overlay is rebuilt from the effect code each time initUI runs, on the overlay view
        // found in findViews.
        UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, viewLayoutOpacityOverlay);

    }

    /* (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell#initUnderNavbarMode()
     */
    @Override
    public void initUnderNavbarMode() {

        // Square sizing is turned off here, so the image's height is no longer tied to its width
        // while it sits under the bar.
        viewIvImage.setSquareSizeEnabled(false);
        setupUnderNavbar(viewIvImage, UiUtils.getScreenWidth(getContext()), true);

    }

}
