/*
 * Extends the Material tab layout with per-tab background colours, a font applied to every tab
 * label and a minimum scrollable tab width. Tab views are read from the layout's first child, the
 * tab strip, and cached on first use, so tabs added later are left out until init is called again.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabLayout {

    private List mTabs;

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call after the tabs exist; each call rebuilds the cache from the tab strip's current
     * children.
     */
    public void init() {
        mTabs = new ArrayList();
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        for (int i = 0, count = tabStrip.getChildCount(); i < count; i++) {
            mTabs.add((ViewGroup) tabStrip.getChildAt(i));
        }
    }

    public void setTabBackgroundColor(int position, int color){
        if(mTabs == null)
            init();
        // An empty cache leaves colours unchanged; otherwise position must be a valid tab index.
        if(!mTabs.isEmpty())
            ((ViewGroup)mTabs.get(position)).setBackgroundColor(color);
    }

    /**
     * Writes a private minimum-width field by reflection; if the field is missing or inaccessible,
     * the stack trace is printed and only a relayout is requested.
     */
    public void setTabWidth(int width) {
        try {
            Field field = TabLayout.class.getDeclaredField("mScrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, width);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        requestLayout();
    }

    /**
     * Gives every tab label the font's typeface and size on one ellipsized line no wider than
     * mWidth, then relayouts each tab. font must not be null.
     */
    public void setupTabs(GBSettingsFont font, int mWidth){
        if(mTabs == null)
            init();
        for (Object tabs : mTabs) {
            ViewGroup tabView = (ViewGroup) tabs;
            for (int j = 0, count = tabView.getChildCount(); j < count; j++) {
                View tabViewChild = tabView.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    TextView tv = (TextView) tabViewChild;
                    tv.setTypeface(font.getTypeFace(), Typeface.NORMAL);
                    tv.setTextSize(font.getSize());
                    tv.setMaxLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setSingleLine(true);
                    tv.setMaxWidth(mWidth);
                }
            }
            tabView.requestLayout();
        }
    }
}
