/*
 * Holds the shortcut links of one swipe-menu element. Every constructor inflates the layout, and
 * initUI then finds the inner LinearLayout and applies padding, so initUI must run before
 * addShortcutChild. SwipeShortcutUIParams carries styling taken from the shortcut element and is
 * passed unchanged to each child view. addShortcutChild creates a SwipeMenuEShortcutChildView only
 * for links that GBLinksManager allows to be shown.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class SwipeMenuEShortcutView extends RelativeLayout {

    private static final int LAYOUT_ID = R.layout.browsing_swipe_shortcut_layout;
    /**
     * Assigned only in initUI and null until then, so addShortcutChild has no container to add to
     * before initUI has run.
     */
    private LinearLayout viewShortcutsContainer;

    public SwipeMenuEShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the inflated layout as children of this view, so findViewById in initUI can
        // locate the shortcuts container.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public SwipeMenuEShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public SwipeMenuEShortcutView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    /**
     * Styling for the shortcut children: the base swipe parameters plus the title font and icon
     * color read from one shortcut element.
     */
    public static class SwipeShortcutUIParams extends SwipeBaseElementUIParams {

        public int shortcutsIconColor;
        public GBSettingsFont shortcutsTitleFont;
        public GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation;

        private GBBaseBrowsingElementShortcuts elementShortcut;

        public SwipeShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut)
        {
            this.elementShortcut = elementShortcut;
        }

        @Override
        public SwipeShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation) {
            // Fills the inherited fields for the given mode and location before the
            // shortcut-specific ones are added.
            super.generateParameters(browsingModeType, elementLocation);

            // With a null element the font stays null, the color stays 0 and the location is not
            // recorded, yet the base parameters are still filled.
            if(this.elementShortcut != null)
            {
                this.shortcutsTitleFont = this.elementShortcut.getTitleFont();
                this.shortcutsIconColor = this.elementShortcut.getIconColor();
                this.browsingElementLocation = elementLocation;
            }

            // Returns the same instance so construction and generation can be chained in one
            // expression.
            return this;
        }
    }

    public boolean addShortcutChild(final SwipeShortcutUIParams uiParams, final GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation, final int iconIndex, boolean isEditMode)
    {
        // A link whose navigation GBLinksManager rejects gets no child view at all, rather than a
        // hidden one.
        final boolean linkEnabled = GBLinksManager.shouldDisplayLink(shortcutLink.getLinkNavigation());

        if(linkEnabled) {
            SwipeMenuEShortcutChildView childView = new SwipeMenuEShortcutChildView(getContext());
            childView.initUI(uiParams, shortcutLink, onElementIndicatorClickListener, browsingElementLocation, iconIndex, isEditMode);

            viewShortcutsContainer.addView(childView);
        }

        // Reports whether a child was added, so the caller can tell how many shortcuts actually
        // appear; for example, three links with the second rejected return true, false, true and
        // leave two children.
        return linkEnabled;
    }

    public LinearLayout getViewShortcutsContainer() {
        return viewShortcutsContainer;
    }

    public void handlePadding(boolean isShortcutEmpty, SwipeShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts shortcuts)
    {
        int elementPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // Vertical padding always uses the default element dimension; only the horizontal padding
        // depends on where the shortcut element sits.
        int topBottomPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        switch (shortcuts.getBrowsingElementLocation()) {
            case HEADER:
                elementPadding = uiParams.mHeaderMarginLeft;
                break;
            case ROOT:
            // ROOT and BODY share the body left margin, which is applied to both the left and
            // right sides.
            case BODY:
                elementPadding = uiParams.mBodyMarginLeft;
                break;
            case FOOTER:
                elementPadding = uiParams.mFooterMarginLeft;
                break;

            // Any other location keeps the default dimension on all four sides.
            default:break;
        }

        setPadding(elementPadding, topBottomPadding, elementPadding, topBottomPadding);
    }

    public void initUI(SwipeShortcutUIParams uiParams, GBBaseBrowsingElementShortcuts browsingElementShortcuts, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener)
    {
        // Must come before any addShortcutChild call, because that method adds straight into this
        // container.
        viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
        handlePadding(true, uiParams, browsingElementShortcuts);
    }
}
