/*
 * Bottom-sheet row that shows the signed-in user instead of the element's configured icon and
 * title. iniUI builds the base row, then refreshUI does the swap. When the user is logged in, it
 * loads the profile picture through GBImageLoader with a placeholder and shows the user's name.
 * When the user is logged out, it restores the element's plain icon and title. In both cases the
 * icon is sized to the square actionsheet_button_icon_size dimension.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

/**
 * Display user profile button
 *
 */
public class GBBottomSheetProfileCell extends GBBottomSheetCell {


    /**
     * Constructor
     *
     * @param context
     */
    public GBBottomSheetProfileCell(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public GBBottomSheetProfileCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GBBottomSheetProfileCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set generic UI
     */
    @Override
    protected void inflateViews() {
        super.inflateViews();
    }

    /**
     * Init the UI
     */
    @Override
    public void iniUI(GBNavbarElement navbarElement) {

        super.iniUI(navbarElement);

        // refreshUI reads the fields that super.iniUI assigns, so it must run after it.
        refreshUI();
    }

    /**
     * Refresh UI depending on the logged in status
     */
    private void refreshUI() {

        // mIconImageView stays null until iniUI has run; this check makes refreshUI do nothing if
        // it is called earlier.
        if ( mIconImageView != null ) {
            int iconSize = getResources().getDimensionPixelSize(R.dimen.actionsheet_button_icon_size);
            if ( GBApiUserManager.instance().isLoggedIn() ) {
                // The white filter and radius 1 are set before any picture loads; applyBitmapIcon
                // clears the filter again when the plain icon is shown instead.
                mIconImageView.setColorFilter(Color.WHITE);
                mIconImageView.setImageRadius(1);
                // In classic V3 mode, a profile URL that fails Utils.isStringNonNull falls back to
                // the element's own icon instead of the loader.
                if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                    if ( !Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl()) ) {
                        applyBitmapIcon();
                    } else {
                        GBImageLoader.Companion.init()
                                .url(GBAppUser.instance().getProfilePictureUrl())
                                .defaultBitmap(DataManager.instance()
                                        .getBitmapFromResources(R.drawable.userprofile_placeholder))
                                .addImagePlugin(new FadeDisplayImagePlugin())
                                .useCache()
                                .displayInto(mIconImageView)
                                .loadImage();
                    }
                } else {
                    // Outside classic V3 the URL is not checked before loading; the placeholder
                    // drawable is passed as the loader's default bitmap.
                    GBImageLoader.Companion.init()
                            .url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance()
                                    .getBitmapFromResources(R.drawable.userprofile_placeholder))
                            .addImagePlugin(new FadeDisplayImagePlugin())
                            .useCache()
                            .displayInto(mIconImageView)
                            .loadImage();
                }
                // Classic users of either version show their display name; any other logged-in
                // user shows the customer's first name, which relies on getCustomer() returning an
                // object.
                if ( GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3() ) {
                    mTitleTextView.setText(GBAppUser.instance().getDisplayName());
                } else {
                    mTitleTextView.setText(GBAppUser.instance().getCustomer().getFirstName());
                }
            } else {
                // Logged out: the plain element icon and the configured title replace any user
                // data.
                applyBitmapIcon();
                mTitleTextView.setText(mNavbarElement.getTitle());
            }
            // Runs in both branches, so the logged-in and logged-out icons have the same size.
            ViewGroup.LayoutParams imageLayoutParams = mIconImageView.getLayoutParams();
            imageLayoutParams.width = iconSize;
            imageLayoutParams.height = iconSize;
            mIconImageView.setLayoutParams(imageLayoutParams);
        }
    }

    /**
     * Set button a simple bitmap icon
     */
    private void applyBitmapIcon() {
        // The filter must be cleared first because setItemIcon sets one only for monochrome icons;
        // without this, a coloured icon would keep the white filter from the logged-in branch.
        mIconImageView.setColorFilter(null);
        setItemIcon();
    }
}
