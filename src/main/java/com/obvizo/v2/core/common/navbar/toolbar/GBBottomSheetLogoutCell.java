/*
 * Bottom-sheet row for a logout link whose visibility follows the user's login state. After the
 * base row is set up, it observes the user-event LiveData and shows itself while the latest event
 * is LOGGEDIN, and hides itself with GONE for any other event.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * Logout user button
 *
 */
public class GBBottomSheetLogoutCell extends GBBottomSheetCell {
    /**
     * Constructor
     *
     * @param context
     */
    public GBBottomSheetLogoutCell(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public GBBottomSheetLogoutCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GBBottomSheetLogoutCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Init the UI
     */
    @Override
    public void iniUI(GBNavbarElement navbarElement) {

        // Base setup comes first, so icon, title and background are in place before any visibility
        // change.
        super.iniUI(navbarElement);

        if ( GBApiUserManager.instance().getUserEventLiveData() != null ) {
            // The context is cast to LifecycleOwner, so the cell must be created with a context
            // that implements it, or the cast throws ClassCastException. If the LiveData is null,
            // no observer is added and the row keeps its current visibility.
            GBApiUserManager.instance().getUserEventLiveData().observe((LifecycleOwner) getContext(), new Observer<GBApiUserHelper.UserEventType>() {
                @Override
                public void onChanged(GBApiUserHelper.UserEventType newUserEventType) {
                    // LiveData delivers an already-set value when the observer becomes active, so
                    // the row takes the current state without waiting for a new event.
                    int visibility = ( newUserEventType == GBApiUserHelper.UserEventType.LOGGEDIN ) ? VISIBLE : GONE;
                    GBBottomSheetLogoutCell.this.setVisibility(visibility);
                }
            });
        }
    }
}
