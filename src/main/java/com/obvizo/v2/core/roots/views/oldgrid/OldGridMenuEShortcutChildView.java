package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * One shortcut of an old grid shortcut row: its icon, with its title under it when it has one. A
 * click on it passes its link to the indicator click listener. The children are built in code by
 * initUI, which may run before the view is added to the row.
 */
public class OldGridMenuEShortcutChildView extends LinearLayout implements View.OnClickListener {

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;
    private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

    public OldGridMenuEShortcutChildView(Context context) {
        super(context);
    }

    public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * The icon and title views are created once; calling this again only updates them. Icons not
     * marked as colored are tinted with the shortcuts' icon colour. The location is not needed in
     * the grid, where every row is centred.
     */
    public void initUI(OldGridMenuEShortcutView.OldGridShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutLink,
                       GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        this.elementShortcutLink = shortcutLink;
        this.onElementIndicatorClickListener = listener;

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(padding, 0, padding, 0);

        if (viewImageIcon == null) {
            viewImageIcon = new ImageView(getContext());
            int iconSize = getResources().getDimensionPixelSize(R.dimen.browsing_swipe_shortcut_child_icon_size);
            addView(viewImageIcon, new LayoutParams(iconSize, iconSize));

            viewTextTitle = new GBTextView(getContext());
            viewTextTitle.setMaxLines(1);
            viewTextTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(viewTextTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        Bitmap icon = DataManager.instance().getSettingsBitmap(shortcutLink.getIcon().getImageUrl());
        if (!shortcutLink.getIcon().isColored()) {
            icon = UiUtils.createColoredBitmap(icon, uiParams.shortcutsIconColor);
        }
        viewImageIcon.setImageBitmap(icon);

        if (Utils.isStringValid(shortcutLink.getTitle())) {
            viewTextTitle.setGBSettingsFont(uiParams.shortcutsTitleFont);
            viewTextTitle.setText(shortcutLink.getTitle());
            viewTextTitle.setVisibility(VISIBLE);
        } else {
            viewTextTitle.setVisibility(GONE);
        }

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on this view itself are forwarded. With no listener set, the click does
        // nothing.
        if (v == this && onElementIndicatorClickListener != null) {
            onElementIndicatorClickListener.onClick(elementShortcutLink);
        }
    }
}
