/*
 * Draws one material sorting tab: a single-line centred label on a flat background when
 * unselected, and when selected the same fill with a bottom stroke in the selected title colour.
 * initUI passes the colours to the superclass, sets the text and builds the selected drawable.
 * refreshItemColor then switches between the two looks, so initUI must run first or the selected
 * background is null.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;

/**
 * <b>Ui element representing a sorting item with a material effect.</b>
 */
public class SortingTabMaterialItem extends SortingTabItem {

    LayerDrawable mSelectedDrawable;

    public SortingTabMaterialItem(Context context) {
        super(context);
    }

    public SortingTabMaterialItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabMaterialItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(String name, int bgOnColor, int bgOffColor, int textOnColor, int textOffColor, int textSizeInPixels, Typeface typeface) {
        super.initUI(bgOnColor, bgOffColor, textOnColor, textOffColor);

        this.setText(name);
        this.setTypeface(typeface);
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        this.setTextSize(textSizeInPixels);
        this.setLines(1);
        setBackgroundColor(bgOffColor);

        int borderSize = getResources().getDimensionPixelSize(R.dimen.sorting_tab_material_selected_stroke_size);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(borderSize, textOnColor);
        // The fill uses the off colour, so only the stroke and the text colour set the selected
        // tab apart.
        gd.setColor(bgOffColor);
        Drawable[] drawableArray = {gd};

        mSelectedDrawable = new LayerDrawable(drawableArray);
        int topMargin = -borderSize - 1; // pushes the left, top and right strokes out of bounds so only the bottom one shows
        // Example: with a 3 px stroke each inset is -4, so the layer reaches 4 px past the left,
        // top and right edges while its bottom stays on the view's bottom edge.
        mSelectedDrawable.setLayerInset(0, topMargin, topMargin, topMargin, 0);

        this.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        this.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void refreshItemColor(boolean isSelected) {
        if (isSelected) {
            setBackground(mSelectedDrawable);
        } else {
            setBackgroundColor(mBackgroundOffColor);
        }

        this.setTextColor(isSelected ? mTitleOnColor : mTitleOffColor);
    }
}
