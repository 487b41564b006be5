/*
 * Builds a horizontal strip of shortcut buttons for the slate menu by inflating a fixed layout and
 * filling its inner LinearLayout with one child view per shortcut link. initUI must run before
 * addShortcutChild or refresh, because it looks up the container that both of them write into.
 * refresh clears the container and skips logout links when the current user is not valid. It
 * passes the remaining links through addShortcutChild, which adds only those that GBLinksManager
 * allows. If no child was added, the whole view collapses. SlateShortcutUIParams carries the
 * alignment, font, color and location handed to each child.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation.GBLinkNavigationType;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts.ElementShortcutLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SlateMenuEShortcutView extends RelativeLayout{

	private static final int LAYOUT_ID = R.layout.browsing_slate_shortcut_layout;

	// Views
	private LinearLayout viewShortcutsContainer;

	
	public SlateMenuEShortcutView(Context context) {
		super(context);				
		
		// attachToRoot is true, so the inflated layout becomes children of this view; each of the
		// three constructors does the same.
		LayoutInflater.from(context).inflate(LAYOUT_ID,SlateMenuEShortcutView.this, true);
		
	}

	public SlateMenuEShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(LAYOUT_ID, SlateMenuEShortcutView.this, true);
		
	}

	public SlateMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(LAYOUT_ID, SlateMenuEShortcutView.this, true);
		
	}

	/**
	 * Returns true only when a child view was actually added, which is how refresh learns whether
	 * anything is left to show.
	 */
	public boolean addShortcutChild(SlateShortcutUIParams params, ElementShortcutLink shortcutLink,
			OnElementIndicatorClickListener indicatorClickListener, BrowsingElementLocation elementLocation)
	{		
		
		// check if the shortcut should be displayed depends on his navigation link and the rights of user, return true if we can display it.
		boolean displayable = GBLinksManager.shouldDisplayLink(shortcutLink.getLinkNavigation());
		
		if(displayable)
		{
			SlateMenuEShortcutChildView shortchildChild = new SlateMenuEShortcutChildView(getContext());
		
			// The child gets a parent in the container before its own initUI runs with the link
			// and listener.
			viewShortcutsContainer.addView(shortchildChild);
			shortchildChild.initUI(params, shortcutLink, indicatorClickListener, elementLocation);			
			
		}
		
		return displayable;
	}
	
	public void initUI(SlateShortcutUIParams params) {			
				
		// get the view of container of short cuts
		viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
		// The horizontal part comes from params and the vertical part is always centered; with the
		// CENTER_HORIZONTAL fallback from generateParameters the result equals Gravity.CENTER.
		viewShortcutsContainer.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
		
		int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		setPadding(0, padding, 0, padding);
		setMinimumHeight(params.cellHeight);

	}
	
	public void refresh(SlateShortcutUIParams params, GBBaseBrowsingElementShortcuts shortcutsElement,
		OnElementIndicatorClickListener indicatorClickListener)
	{						
						
		// Clearing first keeps repeated refreshes from stacking duplicate children.
		viewShortcutsContainer.removeAllViews();			

		boolean displayable = false;
		
		// add each children inside the parent view
		for(ElementShortcutLink eLink : (List<ElementShortcutLink>) shortcutsElement.getListLinks())			
		{		
			// Logout links are dropped before the generic display check whenever GBAppUser reports
			// no valid user.
			if(eLink.getLinkNavigation().getType() == GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT
					&& !GBAppUser.instance().isValid())
				continue;
			
			if(addShortcutChild(params, eLink, indicatorClickListener, shortcutsElement.getBrowsingElementLocation()))
				displayable = true;
		}

		// The padding and minimum height are set again here because the else branch zeroes them,
		// and a later refresh may need to show the view again.
		if(displayable)
		{
			setVisibility(VISIBLE);
			int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
			setMinimumHeight(params.cellHeight);
			setPadding(0, padding, 0, padding);
		}
		else
		{
			setVisibility(GONE);
			setMinimumHeight(0);
			setPadding(0, 0, 0, 0);
		}
		
	}
	
	/**
	 * Holds the per-shortcut styling that is filled by generateParameters and read by initUI and
	 * each child view.
	 */
	public static class SlateShortcutUIParams extends SlateBaseElementUIParams
	{
		public int shortcutsIconColor;		
		public GBSettingsFont shortcutsTitleFont;
		public BrowsingElementLocation browsingElementLocation;
		// for horizontal align of content
		public int horizontalAlignGravity;
		
		// reference
		private GBBaseBrowsingElementShortcuts elementShortcut;
		
		public SlateShortcutUIParams(GBBaseBrowsingElementShortcuts shortcuts)
		{
			elementShortcut = shortcuts;
		}
		
		@Override
		public SlateShortcutUIParams generateParameters(
				GBBrowsingModeType browsingModeType, BrowsingElementLocation elementLocation)
		{

			super.generateParameters(browsingModeType, elementLocation);
			
			// With a null shortcuts element, the font, color and location keep their earlier
			// values (null or 0 at first), but the gravity below is still computed.
			if(elementShortcut != null)
			{
				shortcutsTitleFont = elementShortcut.getTitleFont();							
				shortcutsIconColor = elementShortcut.getIconColor();							
				browsingElementLocation = elementLocation;
			}

			// The alignment is read from the slate-mode settings and falls back to
			// CENTER_HORIZONTAL.
			horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType.BROWSING_MODE_SLATE), 
					Gravity.CENTER_HORIZONTAL);			
			
			// Returning this with the narrower type lets callers chain construction and generation
			// in one expression.
			return this;
		}
	}
}
