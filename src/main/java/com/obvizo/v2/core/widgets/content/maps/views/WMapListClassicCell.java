/*
 * Renders one map list entry as a compact row with a title, an address with a tinted location
 * icon, a distance and an optional thumbnail. Each constructor inflates the layout into the
 * inherited content container, and findViews binds the child views. initUI then applies padding,
 * fonts and the thumbnail size from the shared widget parameters. Whether the thumbnail shows, and
 * at what size, depends on the show-thumb flag and the thumbnail format in those parameters.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WMapListClassicCell extends WidgetCommonCell {

    private static final int ID = R.layout.widget_map_list_classic_cell;
    public GBTextView mSubtitle;
    /**
     * There are two distance views, one for rows with an image and one for rows without. initUI
     * styles only the no-image view, using the subtitle font.
     */
    public GBTextView mImageDistance;
    public GBTextView mNoImageDistance;
    public GBImageView mImage;
    public android.widget.ImageView mImageAddressIcon;
    public android.view.ViewGroup mAddressContainer;
    public ItemTitleView mItemTitleView;

    public WMapListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WMapListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WMapListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor inflates into mContent, so findViews looks up children of that
        // container's layout.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.tvWMapListClassicAddress);
        mImageDistance = (GBTextView) findViewById(R.id.cell_distance_image);
        mNoImageDistance = (GBTextView) findViewById(R.id.cell_distance_no_image);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mImageAddressIcon = (android.widget.ImageView) findViewById(R.id.ivWMapListClassicAddressIcon);
        mAddressContainer = findViewById(R.id.layoutWMapListClassicAddressContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // Set padding
        int cellPadding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        // Applies the same padding to all four sides of the content container.
        mContent.setPadding(cellPadding, cellPadding,
                cellPadding, cellPadding);

        // UI init
        mItemTitleView.initWidgetUI(params.mWidgetId);
        // The title is capped at two lines, ellipsized at the end and aligned to the view start.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mNoImageDistance.setGBSettingsFont(params.mSubtitleFont);

        GBIcon icon = new GBIcon("location", params.mSubtitleFont.getColor());
        // The location icon bitmap comes from DataManager, built from the icon name and the
        // subtitle color, so it matches the address text.
        mImageAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));

        // Set rounded if widget settings is defined.
        mImage.setGBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShape(params.mWidgetId));

        // The params are read before the branch but written back only when the thumbnail is shown;
        // a hidden image keeps its previous size.
        ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
        if (params.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);

            switch (params.mThumbFormat) {
                // The 4:3 and square formats share the square size, while wide uses separate width
                // and height dimensions. A format that matches neither case leaves the inflated
                // size unchanged.
                case RATIO_43:
                case SQUARE:
                    layoutParams.width = getResources()
                            .getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    layoutParams.height = getResources()
                            .getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    break;

                case WIDE:
                    layoutParams.width = getResources()
                            .getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
                    layoutParams.height = getResources()
                            .getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);

                    break;
            }
            mImage.setLayoutParams(layoutParams);
        } else {
            mImage.setVisibility(View.GONE);
        }

    }
}
