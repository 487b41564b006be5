package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;

/**
 * Base class for Navbar button. Used for Navigation Bar and for Tab bar buttons
 *
 */
public class GBToolbarActionView extends FrameLayout implements View.OnClickListener {
    protected GBNavbarElement mElement;
    protected String mParentSectionId;
    protected LinearLayout mIconContainer;
    protected RoundedImageView mImageView;

    /**
     * Constructor
     *
     * @param context
     */
    public GBToolbarActionView(Context context) {
        super(context);
        // Every constructor inflates. The bag subclass extends inflateUI to add its counter
        // bullet.
        inflateUI();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public GBToolbarActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GBToolbarActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI();
    }

    /**
     * Generate correct Element display depending on the type of button
     *
     * @param context
     * @param navbarElement
     *
     * @return
     */
    public static GBToolbarActionView generateActionView(Context context, GBNavbarElement navbarElement) {

        // A null element or a null type gets the plain view.
        if ( navbarElement == null || navbarElement.getType() == null ) {
            return new GBToolbarActionView(context);
        }

        switch (navbarElement.getType()) {
            case NAVBAR_ELEMENT_PROFILE:
                return new GBToolbarProfileActionView(context);
            case NAVBAR_ELEMENT_BAG:
                return new GBToolbarBagActionView(context);

            case NAVBAR_ELEMENT_LINK:
                // A link element without a link navigation leaves the switch and gets the plain
                // view.
                if ( navbarElement.getLinkNavigation() == null ) {
                    break;
                }
                switch (navbarElement.getLinkNavigation().getType()) {
                    case GBLINK_TYPE_ACTION_LOGOUT:
                        return new GBToolbarLogoutView(context);
                    default:
                        return new GBToolbarActionView(context);
                }
            default:
                return new GBToolbarActionView(context);
        }

        return new GBToolbarActionView(context);
    }

    /**
     * Return whether the view is clickable. Used when the button (ActionView) NavBar is already opened for a specific Item
     */
    private boolean isClickable(GBNavbarElement element) {
        // A button is disabled when it links to the parent section itself, unless the link is an
        // item link. mElement must already be set, because the last check reads its link type.
        boolean isClickable = true;
        if ( mParentSectionId != null
                && element.getLinkNavigation() != null
                && mParentSectionId.equalsIgnoreCase(element.getLinkNavigation().getSectionid())
                && mElement.getLinkNavigation().getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ITEM) {
            isClickable = false;
        }
        return isClickable;
    }

    /**
     * Init the UI
     */
    protected void inflateUI() {
        // attachToRoot is true, so the layout is added under this FrameLayout before the icon and
        // container are looked up.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_action_view, this, true);
        mImageView = v.findViewById(R.id.icon);
        this.mIconContainer = v.findViewById(R.id.icon_container);
        // Focusable so the button can take focus without touch input.
        setFocusable(true);
    }

    /**
     * Set needed value and UI
     */
    public void initElementView(String parentSectionId, GBNavbarElement navbarElement) {
        // Both fields must be set before setElementIcon and isClickable read them.
        this.mParentSectionId = parentSectionId;
        this.mElement = navbarElement;
        mImageView.setImageRadius(0);
        setElementIcon();
        // Disabled buttons are drawn at half opacity and get no click listener from this call.
        if ( isClickable(navbarElement) ) {
            setAlpha(1);
            setOnClickListener(this);
        } else {
            setAlpha(0.5f);
        }
    }

    /**
     * Button has been clicked
     */
    @Override
    public void onClick(View view) {
        // An element without a link navigation has nothing to open.
        if ( mElement.getLinkNavigation() == null ) {
            return;
        }
        //Avoid opening the same page
        if ( mParentSectionId == null
                || !mParentSectionId.equalsIgnoreCase(mElement.getLinkNavigation().getSectionid())
                || mElement.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ITEM ) {
            // The element's link navigation is not null here; it was checked above.
            GBLinkNavigationController.openLinkNavigation(view.getContext(), mElement.getLinkNavigation(), false);
        }
    }

    /**
     * Set button icon
     */
    protected void setElementIcon() {
        // Coloured icons are shown as they are; others get a drawable tinted with the icon colour,
        // plus a pressed state. Without an icon, only the colour filter is applied to whatever the
        // image view already shows.
        if (mElement.getIcon() != null) {
            Drawable tmpDrawable = DataManager.instance().getSettingsDrawable(mElement.getIcon().getImageUrl());
            setIconDrawable(mElement.getIcon().isColored() ? tmpDrawable : UiUtils.createIconDrawableColorWithPressedState(tmpDrawable, mElement.getIconColor()));
        } else {
            mImageView.setColorFilter(mElement.getIconColor());
        }
    }

    public void setIconDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }
}
