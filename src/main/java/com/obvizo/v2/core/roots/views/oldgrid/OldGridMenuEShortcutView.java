/*
 * Row of shortcut links for the old grid menu. initUI finds the container, clears it, and asks
 * addShortcutChild to create one child view per link whose navigation should be displayed. If at
 * least one child was added, the row gets default top and bottom padding and is shown; otherwise
 * it loses its padding and is hidden. OldGridShortcutUIParams extends the base parameters with the
 * shortcut element's title font and icon color, which are handed to each child view.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.List;

public class OldGridMenuEShortcutView extends RelativeLayout {

    private static final int LAYOUT_ID = R.layout.browsing_oldgrid_shortcut_layout;

    private LinearLayout viewShortcutsContainer;

    /**
     * Holds the shortcut element given at construction. generateParameters fills the shared fields
     * first, then copies font, icon color and location from that element. When the element is null
     * those three fields are left as they were, and the same object is still returned for
     * chaining.
     */
    public static class OldGridShortcutUIParams extends OldGridBaseElementUIParams {
        public GBSettingsFont shortcutsTitleFont;
        public int shortcutsIconColor;
        public GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation;
        private GBBaseBrowsingElementShortcuts elementShortcut;

        public OldGridShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut) {
            this.elementShortcut = elementShortcut;
        }

        @Override
        public OldGridShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
            super.generateParameters(mode, location);
            if (elementShortcut != null) {
                shortcutsTitleFont = elementShortcut.getTitleFont();
                shortcutsIconColor = elementShortcut.getIconColor();
                browsingElementLocation = location;
            }
            return this;
        }
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public OldGridMenuEShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public OldGridMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    /**
     * Needs initUI to have found the container first. A link whose navigation should not be
     * displayed creates no view, and the return value tells the caller whether a child was added.
     */
    public boolean addShortcutChild(OldGridShortcutUIParams mUIParams, GBBaseBrowsingElementShortcuts.ElementShortcutLink link, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
        boolean doesCurrentLinkIsShowed = GBLinksManager.shouldDisplayLink(link.getLinkNavigation());
        if(doesCurrentLinkIsShowed){
            OldGridMenuEShortcutChildView shortcutChild = new OldGridMenuEShortcutChildView(getContext());
            shortcutChild.initUI(mUIParams, link, listener, browsingElementLocation);
            viewShortcutsContainer.addView(shortcutChild);
        }
        return doesCurrentLinkIsShowed;
    }

    public LinearLayout getViewShortcutsContainer() {
        return viewShortcutsContainer;
    }

    public void initUI(OldGridShortcutUIParams mUIParams, GBBaseBrowsingElementShortcuts browsingElementShortcutItem,
                       GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener) {
        viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
        // Clearing first means that calling initUI again rebuilds the row rather than appending to
        // it.
        viewShortcutsContainer.removeAllViews();
        boolean doesOneLinkIsShowed = false;
        for(GBBaseBrowsingElementShortcuts.ElementShortcutLink link : (List<GBBaseBrowsingElementShortcuts.ElementShortcutLink>) browsingElementShortcutItem.getListLinks()) {
            // Each child gets the location stored on the shortcut element, not the one held in the
            // parameters.
            if(addShortcutChild(mUIParams, link, onElementIndicatorClickListener, browsingElementShortcutItem.getBrowsingElementLocation())) {
                doesOneLinkIsShowed = true;
            }
        }
        // Hide the whole row when no shortcut link is displayed
        if (doesOneLinkIsShowed) {
            // For example, three links of which only one is displayable still show the row with
            // padding; zero displayable links hide it.
            int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            setPadding(0, padding , 0, padding);
            setVisibility(View.VISIBLE);
        } else {
            setPadding(0 , 0, 0 , 0);
            setVisibility(View.GONE);
        }
    }
}
