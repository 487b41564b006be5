/*
 * Navbar logout button that shows itself only while the user is logged in. It reuses the base
 * toolbar button for the icon and click handling. It then observes the user-event LiveData and
 * sets VISIBLE on LOGGEDIN and GONE on any other event.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * Logout button. This view is always a button
 *
 */
public class GBToolbarLogoutView extends GBToolbarActionView {

    /**
     * Constructor
     *
     * @param context
     */
    public GBToolbarLogoutView(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public GBToolbarLogoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GBToolbarLogoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Init UI
     */
    @Override
    public void initElementView(String mParentSectionId, GBNavbarElement mElement) {

        // Base setup runs first, so the icon and click listener exist before visibility starts to
        // change.
        super.initElementView(mParentSectionId, mElement);

        if ( GBApiUserManager.instance().getUserEventLiveData() != null ) {
            // The context must implement LifecycleOwner or the cast throws ClassCastException.
            // Each call registers a new anonymous observer, and with a null LiveData the button
            // keeps its current visibility.
            GBApiUserManager.instance().getUserEventLiveData().observe((LifecycleOwner)getContext(), new Observer<GBApiUserHelper.UserEventType>() {
                @Override
                public void onChanged(GBApiUserHelper.UserEventType newUserEventType) {
                    int visibility = ( newUserEventType == GBApiUserHelper.UserEventType.LOGGEDIN) ? VISIBLE : GONE;
                    GBToolbarLogoutView.this.setVisibility(visibility);
                }
            });
        }
    }
}
