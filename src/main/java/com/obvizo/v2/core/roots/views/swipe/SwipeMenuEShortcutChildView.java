/*
 * Renders one tappable shortcut icon in a row of shortcuts. initUI creates the ImageView once,
 * picks the alignment from the element's location, sizes the icon and sets its margins so the
 * outer sides of the row get none, loads and tints the bitmap, and registers this view as its own
 * click listener. A click forwards the stored link to the indicator listener.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class SwipeMenuEShortcutChildView extends LinearLayout implements View.OnClickListener {
    private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;
    private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;
    private ImageView viewImageIcon;

    public SwipeMenuEShortcutChildView(Context context) {
        super(context);
    }

    public SwipeMenuEShortcutChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI(SwipeMenuEShortcutView.SwipeShortcutUIParams params, GBBaseBrowsingElementShortcuts.ElementShortcutLink a_shortcut_link, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener a_element_indicator_click_listener, GBBaseBrowsingElementItem.BrowsingElementLocation location, int index, boolean is_last){
        elementShortcutLink = a_shortcut_link;
        onElementIndicatorClickListener = a_element_indicator_click_listener;
        // The icon is created only on the first initUI call, so later calls reuse it instead of
        // adding a second icon.
        if(viewImageIcon == null) {
            viewImageIcon = new ImageView(getContext());
            addView(viewImageIcon);
        }

        // HEADER uses the header gravity, FOOTER uses the footer gravity, and any other location
        // uses the body gravity.
        int horizontal_align;
        switch (location) {
            case HEADER:
                horizontal_align = params.mHeaderHorizontalAlignGravity;
                break;
            case FOOTER:
                horizontal_align = params.mFooterHorizontalAlignGravity;
                break;
            default:
                horizontal_align = params.mBodyHorizontalAlignGravity;
        }

        // Centered rows use the centered padding dimension; any other alignment uses the
        // left-aligned one.
        int sidesPadding = horizontal_align == Gravity.CENTER_HORIZONTAL ? getResources().getDimensionPixelSize(R.dimen.browsing_swipe_shortcut_align_centered_sides_padding) : getResources().getDimensionPixelSize(R.dimen.browsing_swipe_shortcut_align_left_sides_padding);

        // The cast holds because addView into this LinearLayout gave the icon default LinearLayout
        // params.
        LinearLayout.LayoutParams icon_params = (LayoutParams) viewImageIcon.getLayoutParams();
        icon_params.height = icon_params.width = getResources().getDimensionPixelSize(R.dimen.browsing_swipe_shortcut_child_icon_size);
        // The first icon gets no left margin and the last gets no right margin, so with padding p,
        // three icons get 0/p, p/p and p/0, leaving a gap of 2p between neighbours; a single icon
        // gets 0/0.
        icon_params.rightMargin = is_last ? 0 : sidesPadding;
        icon_params.leftMargin = index == 0 ? 0 : sidesPadding;
        viewImageIcon.setLayoutParams(icon_params);

        Bitmap b = DataManager.instance().getSettingsBitmap(a_shortcut_link.getIcon().getImageUrl());
        // Icons not flagged as coloured are tinted with shortcutsIconColor; coloured icons are
        // kept as loaded.
        if(!a_shortcut_link.getIcon().isColored()) b = UiUtils.createColoredBitmap(b, params.shortcutsIconColor);
        viewImageIcon.setImageBitmap(b);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards only clicks on this view itself, and does nothing when no listener was given.
        if(v == this && onElementIndicatorClickListener != null) onElementIndicatorClickListener.onClick(elementShortcutLink);
    }
}
