/*
 * One segment of the capsule strip, drawn with two prebuilt backgrounds that refreshItemColor
 * swaps between. initUI builds both as a rounded rectangle stroked in the normal text color, one
 * filled with the selected color and one transparent. Each is wrapped in a LayerDrawable whose
 * sides that touch a neighbor are pushed outward.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;

public class SortingTabCapsuleItem extends SortingTabItem {

    /**
     * Both drawables are built by initUI and are null until then, so calling refreshItemColor
     * before initUI leaves the item with no background.
     */
    LayerDrawable mOnDrawable;
    LayerDrawable mOffDrawable;

    public SortingTabCapsuleItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SortingTabCapsuleItem(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public SortingTabCapsuleItem(Context context) {
        super(context);
    }

    public void initUI(String itemName, int selectedBG, int normalBG, int selectedTextColor, int normalTextColor, int textSize, Typeface font, boolean isFirstItem, boolean isLastItem)
    {
        super.initUI(selectedBG,normalBG, selectedTextColor, normalTextColor);

        setText(itemName);
        setTypeface(font);
        setTextSize(textSize);
        setLines(1);

        int rectangleStroke = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_stroke_size);
        int rectangleRadius = getResources().getDimensionPixelSize(R.dimen.sorting_tab_capsule_rectangle_radius);
        // Sides that touch a neighbor are inset by minus this offset, which moves their rounded
        // corners and stroke past the view's bounds. For example, a 2 px stroke and a 10 px radius
        // give -12 px. The first item keeps its own left side and the last item keeps its own
        // right side.
        int horizontalOffset = rectangleStroke + rectangleRadius;

        GradientDrawable grOff = new GradientDrawable();
        grOff.setShape(GradientDrawable.RECTANGLE);
        grOff.setCornerRadius(rectangleRadius);
        grOff.setStroke(rectangleStroke, normalTextColor);
        // A transparent fill lets an unselected segment show the container's normal background
        // through it. The outline uses the normal text color in both states.
        grOff.setColor(Color.TRANSPARENT);
        Drawable[] layers = new Drawable[1];
        layers[0] = grOff;
        mOffDrawable = new LayerDrawable(layers);
        mOffDrawable.setLayerInset(0, isFirstItem? 0 : -horizontalOffset, 0, isLastItem ? 0 : -horizontalOffset,0);

        GradientDrawable grOn = new GradientDrawable();
        grOn.setShape(GradientDrawable.RECTANGLE);
        grOn.setCornerRadius(rectangleRadius);
        grOn.setStroke(rectangleStroke, normalTextColor);
        grOn.setColor(selectedBG);
        layers = new Drawable[1];
        layers[0] = grOn;
        mOnDrawable = new LayerDrawable(layers);
        mOnDrawable.setLayerInset(0, isFirstItem? 0 : -horizontalOffset, 0, isLastItem ? 0 : -horizontalOffset,0);

        setGravity(Gravity.CENTER);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding,padding,padding,padding);
    }

    public void refreshItemColor(boolean selected)
    {
        // Only the drawable reference changes. Both backgrounds were built in initUI, so no new
        // drawable is created on a selection change.
        setBackground(selected ? mOnDrawable : mOffDrawable);
        setTextColor(selected ? mTitleOnColor : mTitleOffColor);
    }
}
