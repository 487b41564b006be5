package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * One tab of the floating tab bar: an icon over a title, a rounded background shown under the
 * selected tab and a bullet counter. Constructors only inflate the layout; the child fields stay
 * null until initUI() is called, so every getter returns null before then.
 */
public class FloatingTabBarBottomMenuItemView extends RelativeLayout {

    private static final int LAYOUT_ID = R.layout.browsing_floating_tabbar_bottom_item_layout;
    private BulletCounterView viewBulletCounter;
    private ImageView viewImageBackground;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;

    public FloatingTabBarBottomMenuItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public FloatingTabBarBottomMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public FloatingTabBarBottomMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * Binds the children of the inflated layout to the fields. Call it once after construction and
     * before using any getter. Calling it again just looks up the same views.
     */
    public void initUI() {
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = findViewById(R.id.iv_browsing_element_bg);
        viewBulletCounter = findViewById(R.id.view_bullet_counter);
    }
}
