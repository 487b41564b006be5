/*
 * Base text view for a sort tab that holds the selected and normal background and text colors.
 * SortingTab drives selection through refreshItemColor, which does nothing here and is overridden
 * by the block and capsule tabs.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SortingTabItem extends AppCompatTextView {


    protected int mBackgroundOnColor;
    protected int mBackgroundOffColor;
    protected int mTitleOnColor;
    protected int mTitleOffColor;

    public SortingTabItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SortingTabItem(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public SortingTabItem(Context context) {
        super(context);
    }

    /**
     * Only stores the colors; nothing is drawn with them until refreshItemColor is called.
     */
    public void initUI(int selectedBG, int normalBG, int selectedTextColor, int normalTextColor)
    {
        mBackgroundOnColor = selectedBG;
        mBackgroundOffColor = normalBG;
        mTitleOnColor = selectedTextColor;
        mTitleOffColor = normalTextColor;
    }

    public void refreshItemColor(boolean selected)
    {

    }

}
