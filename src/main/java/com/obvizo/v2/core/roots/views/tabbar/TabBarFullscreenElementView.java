/*
 * Shows one link row of the fullscreen tab-bar menu: the constructors inflate the row layout and
 * cache its children at once, so the getters are usable right after construction. initUI then
 * styles the row from a TabBarBaseElementUIParams: container padding from dimension resources, a
 * list separator built from the params' separator type and color, and the bullet counter's text
 * size and colors.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class TabBarFullscreenElementView extends RelativeLayout {

    private static final int LAYOUT_ID = R.layout.browsing_tabbar_fullscreen_classic_link_layout;
    private BulletCounterView viewBulletCounter;
    private ImageView viewDivider;
    private ImageView viewImageIcon;
    private LinearLayout viewInfosContainer;
    private GBTextView viewTextTitle;

    public TabBarFullscreenElementView(Context context) {
        super(context);
        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateUI();
    }

    /**
     * Shared by all three constructors, so the child references are set whichever constructor the
     * framework or code uses.
     */
    private void inflateUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        // Child update
        viewInfosContainer = findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewDivider = findViewById(R.id.iv_divider);
        viewBulletCounter = findViewById(R.id.view_bullet_counter);
    }

    public BulletCounterView getViewBulletCounter() {
        return viewBulletCounter;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public void initUI(TabBarBaseElementUIParams uiParams) {
        int horMargin = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        int vertMargin = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_othermenu_element_top_bottom_padding);
        // Horizontal padding is applied on both sides and the separate vertical padding on top and
        // bottom.
        viewInfosContainer.setPadding(horMargin, vertMargin, horMargin, vertMargin);
        // The separator drawable is built from the params' separator type and color.
        Drawable separatorDrawable = UiUtils.getListSeparator(getContext(), uiParams.otherSeparatorType, uiParams.otherSeparatorColor);
        // Software rendering is set on the divider only, before its drawable is assigned; the rest
        // of the row keeps its default layer type.
        viewDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDivider.setImageDrawable(separatorDrawable);
        int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
        // The text size comes from dimension resources, while both colors come from the params.
        viewBulletCounter.initUI(bulletTextSize, uiParams.bulletColor, uiParams.bulletBackgroundColor);
    }
}
