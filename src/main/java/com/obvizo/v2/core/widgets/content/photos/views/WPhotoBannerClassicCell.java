/*
 * Widget cell that shows one photo banner image. Each constructor inflates the same layout into
 * the inherited mContent container. findViews caches the image view, and initUI applies the common
 * background shape, an image shape and padding. The nested parameters class reports that this cell
 * has horizontal margins.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPhotoBannerClassicCell extends WidgetCommonCell {

    private GBImageView viewImage;

    private static final int LAYOUT_ID = R.layout.widget_photo_banner_classic_layout;

    public WPhotoBannerClassicCell(final Context context) {
        super(context);
        // The inflated layout is attached inside mContent and not directly to this view.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerClassicCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerClassicCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, mContent, true);
    }




    @Override
    protected void findViews() {
        viewImage = (GBImageView)findViewById(R.id.ivWPhotoBannerClassicImage);
    }


    /**
     * Returns null until findViews has run.
     */
    public GBImageView getViewImage() {
        return viewImage;
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        applyContentBackgroundShape(params);

        // This widget only use a single image
        viewImage.setGBSettingsShapeWithRules(params, SettingsConstants.ContentPosition.NONE);

        // Example: a 16px dimension gives 8px of padding left and right and 16px at the top and
        // bottom.
        final int margin = getResources().getDimensionPixelSize(R.dimen.widget_photo_banner_classic_cell_padding);

        setPadding(margin / 2, margin, margin / 2, margin);
    }

    /**
     * Parameters for this cell. The only change from the base class is that hasHorizontalMargins
     * always returns true.
     */
    public static class WidgetPhotoBannerClassicCellUIParams extends WidgetCommonBaseUIParameters {
        @Override
        public boolean hasHorizontalMargins() { return true; }
    }
}
