/*
 * Banner-style photo cell. The constructors inflate the banner layout into the inherited mContent
 * container. findViews caches the image, title, subtitle and info-container views, and the getters
 * hand them to code that binds data. initUI then sizes and styles them from the widget parameters,
 * and it dereferences the cached fields directly, so findViews must have filled them first. The
 * nested parameters class differs from the base only in reporting that horizontal margins apply.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPhotoBannerVisualCell extends WidgetCommonCell {


    /**
     * Parameters for this cell: the only change from the base parameters is that
     * hasHorizontalMargins returns true.
     */
    public static class WidgetPhotoBannerVisualCellUIParams extends WidgetCommonBaseUIParameters {

        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }

    }

    private static final int LAYOUT_ID = R.layout.widget_photo_banner_visual_layout;

    private GBImageView viewImage;

    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;

    private ViewGroup viewInfosContainer;

    public WPhotoBannerVisualCell(Context context) {
        super(context);

        // attachToRoot is true, so the layout's views become descendants of mContent, and
        // findViews can reach them through findViewById on this cell.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);

    }

    public WPhotoBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);

    }

    public WPhotoBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);

    }

    @Override
    protected void findViews() {
        viewImage = (GBImageView) findViewById(R.id.ivWPhotoBannerVisualImage);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerVisualTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerVisualSubtitle);
        viewInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    public GBImageView getViewImage() {
        return viewImage;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * Main initialization of the Widget cell. Within this method, the cell view is initialized
     * applying width, shape, fonts, padding etc...
     */
    @SuppressWarnings("deprecation")
    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);

        Point size = UiUtils.getScreenDimensions(getContext());

        // The content width is 90% of the screen width, truncated to int: a 1080-pixel-wide screen
        // gives 972 pixels.
        final int imWidth = (int) (size.x * 0.9);
        // The cast requires mContent's parent to supply FrameLayout params; any other parent type
        // makes it throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        params.width = imWidth;
        // The params object is changed in place, and setLayoutParams is called again so the view
        // requests a new layout with the changed width.
        mContent.setLayoutParams(params);

        invalidate();

        applyContentBackgroundShape(uiParameters);

        // The image shape is applied with the content placed below the image, using the same
        // parameters as the background shape above.
        viewImage.setGBSettingsShapeWithRules(uiParameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        viewTextTitle.setGBSettingsFont(uiParameters.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
        // GONE, not INVISIBLE, so a hidden subtitle also gives up its space.
        viewTextSubtitle.setVisibility(uiParameters.mShowInfos ? View.VISIBLE : View.GONE);

        int p = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // When mCellBackgroundColor is 0, the left padding is 0 and the other three sides get p;
        // any other color pads all four sides by p.
        if (uiParameters.mCellBackgroundColor == 0) {
            viewInfosContainer.setPadding(0, p, p, p);
        } else {
            viewInfosContainer.setPadding(p, p, p, p);
        }

    }

}
