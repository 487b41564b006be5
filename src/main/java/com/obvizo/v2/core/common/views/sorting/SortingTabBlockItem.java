/*
 * A plain rectangular sort tab. initUI stores the colors in the base class and sets the text,
 * font, size, single line, centering and padding. refreshItemColor paints a solid background and
 * text color for the selected or normal state.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;

public class SortingTabBlockItem extends SortingTabItem {


    public SortingTabBlockItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SortingTabBlockItem(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public SortingTabBlockItem(Context context) {
        super(context);
    }

    public void initUI(String itemName, int selectedBG, int normalBG, int selectedTextColor, int normalTextColor, int textSize, Typeface font)
    {
        super.initUI(selectedBG,normalBG, selectedTextColor, normalTextColor);

        setText(itemName);
        setTypeface(font);
        setTextSize(textSize);
        setLines(1);
        setGravity(Gravity.CENTER);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding,padding,padding,padding);
    }

    public void refreshItemColor(boolean selected)
    {
        // initUI applies none of the colors, so the item shows them only after the first
        // refreshItemColor call, which comes from setSelection or a click.
        setBackgroundColor(selected ? mBackgroundOnColor : mBackgroundOffColor);
        setTextColor(selected ? mTitleOnColor : mTitleOffColor);
    }
}
