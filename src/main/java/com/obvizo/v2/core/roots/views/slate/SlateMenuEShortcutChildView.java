/*
 * One shortcut entry in a slate shortcut bar: an icon placed on top or to the left, plus an
 * optional title. initUI stores the link and the listener, picks the visible icon view from the
 * location and alignment, sets margins in the LinearLayout params, loads the icon bitmap, and
 * registers the click handler. A click forwards the stored link to the indicator listener. initUI
 * needs the view to be in a LinearLayout already, because it casts and edits getLayoutParams.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class SlateMenuEShortcutChildView extends RelativeLayout implements View.OnClickListener {
	private ImageView viewImageIconLeft;
	private ImageView viewImageIconTop;
	private GBTextView viewTextTitle;
	private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;
	private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;
	
	private final static int LAYOUT_ID = R.layout.browsing_slate_shortcut_child_layout;

	public SlateMenuEShortcutChildView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public SlateMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	/**
	 * additionalParam is the element location. Only FOOTER shows the title and lets the alignment
	 * choose the icon position.
	 */
	public void initUI(SlateMenuEShortcutView.SlateShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink,
			GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClicked, GBBaseBrowsingElementItem.BrowsingElementLocation additionalParam) {
		this.elementShortcutLink = elementShortcutLink;
		this.onElementIndicatorClickListener = onElementIndicatorClicked;

		// Find the view : icons and text may be displayed depending on screen position
		this.viewImageIconTop = (ImageView) findViewById(R.id.iv_browsing_element_icon_top);
		this.viewImageIconLeft = (ImageView) findViewById(R.id.iv_browsing_element_icon_left);
		this.viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        this.viewTextTitle.setGBSettingsFont(uiParams.shortcutsTitleFont);
		this.viewTextTitle.setText(elementShortcutLink.getTitle());

        ImageView viewIcon;
		// Icon and text depending on position
		if (additionalParam == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            // In the footer the title is shown.
            this.viewTextTitle.setVisibility(View.VISIBLE);

            // The test is exact equality, so Gravity.CENTER (0x11) takes the left-icon branch, and
            // only CENTER_HORIZONTAL (0x01) puts the icon on top.
            if (uiParams.horizontalAlignGravity != Gravity.CENTER_HORIZONTAL) {
                this.viewImageIconTop.setVisibility(View.GONE);
                this.viewImageIconLeft.setVisibility(View.VISIBLE);
                viewIcon = viewImageIconLeft;
            } else {
                this.viewImageIconTop.setVisibility(View.VISIBLE);
                this.viewImageIconLeft.setVisibility(View.GONE);
                viewIcon = viewImageIconTop;
            }
		} else {
            // Outside the footer the title is hidden and the icon is always on top, whatever the
            // alignment.
            this.viewImageIconTop.setVisibility(View.VISIBLE);
            this.viewImageIconLeft.setVisibility(View.GONE);
            this.viewTextTitle.setVisibility(View.GONE);
            viewIcon = viewImageIconTop;
		}
		
		// For alignment exactly LEFT, the right margin is the full dimension, or a quarter of it
		// when the title is not a valid string, and the left margin is left alone. Any other
		// alignment uses half as both left and right margins. For a 16 px dimension: LEFT with a
		// title gives right 16; LEFT without one gives 4; otherwise left 8 and right 8. Integer
		// division truncates, so 10 / 4 gives 2.
		int minImageMargin = getResources().getDimensionPixelSize(R.dimen.browsing_slate_shortcut_icon_margin);

        // getLayoutParams is null if the view has no parent yet, and the cast needs a LinearLayout
        // parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
		if (uiParams.horizontalAlignGravity  == Gravity.LEFT) {
			if (!Utils.isStringValid(elementShortcutLink.getTitle()))
				minImageMargin = minImageMargin / 4;
		} else {
			minImageMargin = minImageMargin / 2;
			layoutParams.leftMargin = minImageMargin;
		}
		layoutParams.rightMargin = minImageMargin;

        // Setting the params again makes the view request a new layout with the changed margins.
        this.setLayoutParams(layoutParams);

		// Both branches load the bitmap by the icon's image URL through DataManager. Coloured
		// icons are shown as they are, and others are recoloured with shortcutsIconColor.
		if (elementShortcutLink.getIcon().isColored())
			viewIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()));
		else
			viewIcon.setImageBitmap(UiUtils.createColoredBitmap(
					DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()),
					uiParams.shortcutsIconColor));

		// Registered last, so a click before initUI has nothing to handle it.
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A null listener makes the click a no-op; otherwise the stored link, not the view, is
		// passed on.
		if (v == this) {
			if (this.onElementIndicatorClickListener != null) {
				this.onElementIndicatorClickListener.onClick(this.elementShortcutLink);
			}
		}
	}
}
