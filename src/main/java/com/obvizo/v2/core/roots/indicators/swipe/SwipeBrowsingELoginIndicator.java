/*
 * Binds the swipe menu's login/profile element to a SwipeMenuELoginView and fills that view from
 * the current user state. The UI parameters and the view come from the element's browsing
 * location. Each refresh first reads the location (header, footer or other) to choose background,
 * horizontal gravity, padding and icon size. It then picks which profile-name text view is shown.
 * Finally it branches on GBApiUserManager's logged-in flag: logged-in rows get the user's name and
 * a picture from GBImageLoader, logged-out rows get the element's title and its icon. The
 * BaseUIParameters overloads only cast and forward, so callers must pass SwipeBaseElementUIParams.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class SwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator {

    public SwipeBrowsingELoginIndicator(final SwipeBrowsingElementLogin objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // The element's location is passed so the generated parameters match the part of the menu
        // where this row sits.
        return new SwipeBaseElementUIParams().generateParameters(type, ((SwipeBrowsingElementLogin) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SwipeMenuELoginView getViewCell(final Context context, final ViewGroup parent) {
        return new SwipeMenuELoginView(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder itemView, final BaseUIParameters uiParameters) {
        // The cast throws ClassCastException if any other BaseUIParameters subtype is passed; the
        // typed overload below does the work.
        initCell(itemView, (SwipeBaseElementUIParams) uiParameters);
    }

    public void initCell(final GBRecyclerViewHolder itemView, final SwipeBaseElementUIParams uiParameters) {
        ((SwipeMenuELoginView) itemView.getView()).initUI(uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final BaseUIParameters uiParameters, final int position, final int itemCount) {
        refreshCell(itemView, recyclerAdapter, (SwipeBaseElementUIParams) uiParameters, position, itemCount);
    }

    /**
     * see {@link #refreshCell(GBRecyclerViewHolder, GBBaseRecyclerAdapter, BaseUIParameters, int, int)}
     *
     * @param uiParameters see {@link SwipeBaseElementUIParams}
     */
    @Override
    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final AbsBrowsingIndicatorUIParameters uiParameters, final int position, final int itemCount) {
        // Same forwarding for the AbsBrowsingIndicatorUIParameters signature, with the same cast
        // requirement.
        refreshCell(itemView, recyclerAdapter, (SwipeBaseElementUIParams) uiParameters, position, itemCount);
    }

    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final SwipeBaseElementUIParams uiParameters, final int position, final int itemCount ) {
        // The base refresh runs first, so the padding, background and text settings below are
        // applied on top of whatever it sets.
        super.refreshCell(itemView, recyclerAdapter, uiParameters, position, itemCount);
        // Defaults used when the location is neither HEADER nor FOOTER: the same padding on every
        // side, the logged-in icon size and centered content.
        int padding = ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);
        int padLeft = padding;
        int imageSize = ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
        int gravity = Gravity.CENTER_HORIZONTAL;
        switch (((SwipeBrowsingElementLogin) getObjectData()).getBrowsingElementLocation()) {
            case HEADER:
                // The header's left margin is only applied further down when the header gravity is
                // LEFT.
                padLeft = uiParameters.mHeaderMarginLeft;

                ((SwipeMenuELoginView) itemView.getView()).setBackgroundColor(uiParameters.mHeaderBackgroundcolor);
                gravity = uiParameters.mHeaderHorizontalAlignGravity;
                // Only the header replaces the top/bottom padding; the footer keeps the default
                // dimension.
                padding = ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_header_login_top_bottom_padding);

                // The icon size follows the login state; the header's logged-in size is the same
                // dimension as the default.
                imageSize = GBApiUserManager.instance().isLoggedIn() ? ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size)
                                                     : ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_icon_size);
                break;
            case FOOTER:
                padLeft = uiParameters.mFooterMarginLeft;

                ((SwipeMenuELoginView) itemView.getView()).setBackgroundColor(uiParameters.mFooterBackgroundcolor);
                gravity = uiParameters.mFooterHorizontalAlignGravity;

                // The footer has its own pair of logged-in and logged-out icon sizes.
                imageSize = GBApiUserManager.instance().isLoggedIn() ? ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_logged_icon_size)
                                                     : ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_notlogged_icon_size);
                break;
            // Other locations keep the defaults and do not change the background color.
            default:
                break;
        }

        // The margin is only used as left padding when the content is left-aligned
        ((SwipeMenuELoginView) itemView.getView()).setPadding(gravity != Gravity.LEFT ? padding : padLeft, padding, padding, padding);

        // The name goes under the picture only for a centered header; a left-aligned header or any
        // footer uses the name view to the right. The chosen view is stored as the displayed one,
        // and every later text call goes through it.
        if(gravity == Gravity.CENTER_HORIZONTAL && ((SwipeBrowsingElementLogin) getObjectData()).getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameBottom().setVisibility(View.VISIBLE);
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameRight().setVisibility(View.GONE);
            ((SwipeMenuELoginView) itemView.getView()).setViewTextProfileNameDisplayed(((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameBottom());
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameDisplayed().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else {
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameBottom().setVisibility(View.GONE);
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameRight().setVisibility(View.VISIBLE);
            ((SwipeMenuELoginView) itemView.getView()).setViewTextProfileNameDisplayed(((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameRight());
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameDisplayed().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        ((SwipeMenuELoginView) itemView.getView()).getViewRootContainer().setGravity(gravity | Gravity.CENTER_VERTICAL); // gravity for the user button is center_vertical + gravity from UI Params

        ((SwipeMenuELoginView) itemView.getView()).getViewImageProfile().setImageRadius(0);
        // The same layout params object is changed in place and then set back in both branches
        // below, so the view picks up the new size.
        ViewGroup.LayoutParams layoutParams = ((SwipeMenuELoginView) itemView.getView()).getViewImageProfile().getLayoutParams();
        boolean isLoggedIn = GBApiUserManager.instance().isLoggedIn();

        // Width and height are equal, so the profile image is always square, e.g. imageSize 48
        // gives 48×48.
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;

        // Logged in: the text shows the user's display name, or the element title when
        // Utils.isStringValid rejects that name. Image radius is set to 1 before the picture is
        // applied.
        if(isLoggedIn) {
            ((SwipeMenuELoginView) itemView.getView()).getViewImageProfile().setLayoutParams(layoutParams);
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_text_size));
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameDisplayed().setText(Utils.isStringValid(GBAppUser.instance().getDisplayName())
                                                                 ? GBAppUser.instance().getDisplayName() : ((SwipeBrowsingElementLogin) getObjectData()).getTitle());
            ((SwipeMenuELoginView) itemView.getView()).getViewImageProfile().setImageRadius(1);

            // In classic V3 mode an empty profile picture URL shows the element's icon instead.
            // Outside that mode the loader is always called, with the placeholder bitmap as its
            // default.
            if( GBApiUserHelper.INSTANCE.isClassicV3() ) {
                if( !Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl()) ){
                    applyBitmapIcon(((SwipeMenuELoginView) itemView.getView()).getViewImageProfile());
                }
                else {
                    GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                            .addImagePlugin(new FadeDisplayImagePlugin()).useCache()
                            .displayInto(((SwipeMenuELoginView) itemView.getView()).getViewImageProfile())
                            .loadImage();
                }
            }
            else {
                GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin()).useCache()
                        .displayInto(((SwipeMenuELoginView) itemView.getView()).getViewImageProfile())
                        .loadImage();
            }
        }
        else {
            ((SwipeMenuELoginView) itemView.getView()).getViewImageProfile().setLayoutParams(layoutParams);
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, ((SwipeMenuELoginView) itemView.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_text_size));
            // Logged out: the element's own icon and title are shown in place of any user data.
            applyBitmapIcon(((SwipeMenuELoginView) itemView.getView()).getViewImageProfile());
            ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameDisplayed().setText(((SwipeBrowsingElementLogin) getObjectData()).getTitle());
        }
        ((SwipeMenuELoginView) itemView.getView()).getViewTextProfileNameDisplayed().setTextColor(((SwipeBrowsingElementLogin) getObjectData()).getColor());
    }

    /**
     * Loads the element's icon from the settings bitmaps by its URL. An icon not flagged as
     * colored is tinted with the element color. Because it sets the image radius itself, it
     * replaces the radius the caller set before.
     */
    private void applyBitmapIcon(RoundedImageView imageView) {
        Bitmap bitmap = DataManager.instance().getSettingsBitmap(((SwipeBrowsingElementLogin) getObjectData()).getIcon().getImageUrl());

        boolean isColored = ((SwipeBrowsingElementLogin) getObjectData()).getIcon().isColored();
        if(!isColored) {
            bitmap = UiUtils.createColoredBitmap(bitmap, ((SwipeBrowsingElementLogin) getObjectData()).getColor());
        }

        // Colored icons get radius 1 and tinted ones get 0.
        float alpha = isColored ? 1 : 0;

        imageView.setImageRadius(alpha);
        imageView.setImageBitmap(bitmap);
    }
}
