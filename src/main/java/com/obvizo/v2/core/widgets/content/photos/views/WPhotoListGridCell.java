/*
 * Grid photo cell that holds a single image: the constructors inflate its layout into the
 * inherited view with id cell_content, findViews caches the image view for getImageView, and
 * initUI adds nothing to the common cell's styling.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoListGridCell extends WidgetCommonCell {

    private static final int ID = R.layout.widget_photo_list_grid_cell;

    private GBImageView imageView;

    public WPhotoListGridCell(Context context) {
        super(context);
        // The container is found by id, so the base constructor must already have built a view
        // with id cell_content; if it is missing, the root is null and the inflated layout is
        // returned without being attached.
        LayoutInflater.from(context).inflate(ID, (ViewGroup) findViewById(R.id.cell_content), true);
    }

    public WPhotoListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, (ViewGroup) findViewById(R.id.cell_content), true);
    }

    public WPhotoListGridCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, (ViewGroup) findViewById(R.id.cell_content), true);
    }

    /**
     * Method to find the child views of the cell
     */
    @Override
    protected void findViews() {
        // This is the only child view the cell tracks; callers load the photo through
        // getImageView.
        imageView = (GBImageView) findViewById(R.id.ivPhotoListGridClassicCellView);
    }

    public GBImageView getImageView() {
        return imageView;
    }

    /**
     * Main initialization of the Widget cell, delegated to the common cell.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
    }
}
