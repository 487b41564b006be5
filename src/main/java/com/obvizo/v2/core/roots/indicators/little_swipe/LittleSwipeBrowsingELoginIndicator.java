/*
 * Fills a recycler cell for the login element of the little-swipe browsing menu. UI parameters
 * come from the browsing mode and the element's location, and the cell is a
 * LittleSwipeMenuELoginView. initCell styles it and picks a header or footer background, and
 * refreshCell puts either the user's profile picture or the element's icon into the profile image,
 * then sets the padding and hides the title. Both cell methods cast the holder's view to
 * LittleSwipeMenuELoginView, so the holder must carry a view made by getViewCell.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class LittleSwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeBrowsingElementLogin, LittleSwipeBaseElementUIParams, LittleSwipeMenuELoginView> {

    public LittleSwipeBrowsingELoginIndicator(LittleSwipeBrowsingElementLogin object) {
        // Fixes this indicator to the little-swipe mode whatever element it wraps.
        super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // The element's location is passed in so that header and footer login elements can get
        // different parameters, such as the two background colors used in initCell.
        return new LittleSwipeBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public LittleSwipeMenuELoginView getViewCell(Context ctx, ViewGroup parent) {
        return new LittleSwipeMenuELoginView(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, LittleSwipeBaseElementUIParams uiParams) {
        ((LittleSwipeMenuELoginView) holder.getView()).initUI(uiParams, getObjectData().getBrowsingElementLocation());
        // Only HEADER and FOOTER set a background here; any other location keeps whatever
        // background initUI or the view left.
        switch (getObjectData().getBrowsingElementLocation()) {
            case HEADER:
                ((LittleSwipeMenuELoginView) holder.getView()).setBackgroundColor(uiParams.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                ((LittleSwipeMenuELoginView) holder.getView()).setBackgroundColor(uiParams.mFooterBackgroundcolor);
                break;
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int itemPosition, int itemType) {
        // The base refresh runs first, so everything below overrides what it set on the same view.
        super.refreshCell(holder, adapter, uiParams, itemPosition, itemType);

        //Check if logged in to either set default logged in view or profile picture
        if(GBApiUserManager.instance().isLoggedIn()) {
           // A logged-in classic V3 user whose profile URL fails Utils.isStringNonNull gets the
           // element icon. Every other logged-in user goes through the image loader, including
           // non-classic-V3 users with no URL, where the loader gets that URL as it is and the
           // placeholder bitmap is its default image.
           if(GBApiUserHelper.INSTANCE.isClassicV3() && !Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
               //Classic V3 user without picture, applying default image
               applyBitmapIcon(((LittleSwipeMenuELoginView) holder.getView()).getViewImageProfile());
           } else {
               //Logged in with picture, or not classic V3
               GBImageLoader.Companion.init()
                       .url(GBAppUser.instance().getProfilePictureUrl())
                       .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                       .addImagePlugin(new FadeDisplayImagePlugin())
                       .useCache()
                       .displayInto(((LittleSwipeMenuELoginView) holder.getView()).getViewImageProfile())
                       .loadImage();
           }
        } else {
            //Not logged in, applying default image
            applyBitmapIcon(((LittleSwipeMenuELoginView) holder.getView()).getViewImageProfile());
        }

        //Updating E view padding
        int defaultPadding = ((LittleSwipeMenuELoginView) holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right);
        // The top and bottom padding always uses one dimension; only the left and right padding
        // changes with the menu width below.
        int defaultPaddingTopBottom= ((LittleSwipeMenuELoginView) holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_top_bottom);

        // A SMALL menu width swaps in the narrower left and right padding resource; any other
        // width keeps the default loaded above.
        if(uiParams.mWidth == BrowsingSettingsConstants.MenuWidth.SMALL)
            defaultPadding = ((LittleSwipeMenuELoginView) holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right_small);

        ((LittleSwipeMenuELoginView) holder.getView()).getViewRootContainer().setPadding(defaultPadding, defaultPaddingTopBottom, defaultPadding, defaultPaddingTopBottom);

        ((LittleSwipeMenuELoginView) holder.getView()).getViewTextTitle().setVisibility(View.GONE);

    }

    //Applying default image with color if needed
    private void applyBitmapIcon(ImageView imageView) {
        // A colored icon is shown as stored, while a non-colored one is tinted with the element's
        // color by UiUtils.createColoredBitmap. Both branches load the same settings bitmap from
        // the icon's image URL.
        imageView.setImageBitmap(getObjectData().getIcon().isColored() ?
                DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()) :
                UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor()));
    }
}
