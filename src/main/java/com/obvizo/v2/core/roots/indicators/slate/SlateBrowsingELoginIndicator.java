/*
 * Binds a login entry of the slate browsing menu to a SlateMenuELoginView. Parameters come from
 * the browsing mode and the element's location, and the generic overloads cast and forward to
 * typed ones. The typed refreshCell first arranges the photo and title by location, alignment and
 * login state. It then fills the title and photo from either the signed-in user or the element's
 * own title and icon, and finally colors the title with the element's color.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class SlateBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator {

    public SlateBrowsingELoginIndicator(GBBaseBrowsingElementLogin element) {
        super(element, GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(GBBrowsingModeType browsingMode) {
        return new SlateBaseElementUIParams().generateParameters(browsingMode, ((GBBaseBrowsingElementLogin) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SlateMenuELoginView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (SlateBaseElementUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, SlateBaseElementUIParams cellParams) {
        ((SlateMenuELoginView) holder.getView()).initUI(cellParams);
    }

    /**
     * Both generic overloads only cast and forward, so a parameters object that isn't a
     * SlateBaseElementUIParams fails with ClassCastException here, before any layout work.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int positioninCollection) {
        refreshCell(holder, adapter, (SlateBaseElementUIParams) parameters, position, positioninCollection);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters parameters, int position, int positioninCollection) {
        refreshCell(holder, adapter, (SlateBaseElementUIParams) parameters, position, positioninCollection);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams params, int position, int positioninCollection) {
        super.refreshCell(holder, adapter, params, position, positioninCollection);
        // Only a header entry whose alignment is exactly CENTER_HORIZONTAL gets the stacked
        // layout. A left-aligned header, or any entry outside the header, takes the row layout
        // below.
        if (params.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL && ((GBBaseBrowsingElementLogin) getObjectData()).getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            // In the stacked header a signed-in user is shown by photo alone, so the title is
            // hidden. Its text is still set further down.
            if (GBApiUserManager.instance().isLoggedIn()) {
                ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setVisibility(View.GONE);
            } else {
                ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setVisibility(View.VISIBLE);
            }
            View imageIcon = ((SlateMenuELoginView) holder.getView()).getViewImagePhoto();
            ViewGroup.LayoutParams iconParams = imageIcon.getLayoutParams();
            int dimension = 0;
            // A signed-in user gets the larger photo size; otherwise the not-logged size is used,
            // the same one the row layout uses.
            if (GBApiUserManager.instance().isLoggedIn()) {
                dimension = imageIcon.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_bigger_size);
            } else {
                dimension = imageIcon.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            // Width and height get the same value so the photo stays square. The changed params
            // are then reassigned so the view picks up the new size.
            iconParams.height = iconParams.width = dimension;
            imageIcon.setLayoutParams(iconParams);
            ((SlateMenuELoginView) holder.getView()).getViewContainer().setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) ((SlateMenuELoginView) holder.getView()).getViewTextTitle().getLayoutParams();
            textParams.topMargin = ((SlateMenuELoginView) holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            // Each branch sets both margins: the stacked layout needs a top gap and no left gap,
            // and the row layout needs the reverse. Resetting the other side keeps a reused view
            // from carrying over the margin from an earlier refresh.
            textParams.leftMargin = 0;
            ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setLayoutParams(textParams);

        } else {
            ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setVisibility(View.VISIBLE);
            View imageIcon = ((SlateMenuELoginView) holder.getView()).getViewImagePhoto();
            ViewGroup.LayoutParams iconParams = imageIcon.getLayoutParams();
            int dimension = 0;
            // In the row layout a signed-in user gets the smaller photo size, and a signed-out
            // user gets the same not-logged size as in the header.
            if (GBApiUserManager.instance().isLoggedIn()) {
                dimension = imageIcon.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_smaller_size);
            } else {
                dimension = imageIcon.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            iconParams.height = iconParams.width = dimension;
            imageIcon.setLayoutParams(iconParams);
            ((SlateMenuELoginView) holder.getView()).getViewContainer().setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) ((SlateMenuELoginView) holder.getView()).getViewTextTitle().getLayoutParams();
            textParams.leftMargin = ((SlateMenuELoginView) holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            // This clears the top margin that the stacked branch may have set on the same view.
            textParams.topMargin = 0;
            ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setLayoutParams(textParams);
        }
        
        // Content is chosen independently of the layout branch. A display name that fails
        // Utils.isStringValid falls back to the element's title.
        if (GBApiUserManager.instance().isLoggedIn()) {
            
            ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setText(
                    Utils.isStringValid(GBAppUser.instance().getDisplayName()) ? GBAppUser.instance().getDisplayName() : ((GBBaseBrowsingElementLogin) getObjectData()).getTitle());
            GBImageLoader imageLoaderModel = null;
            FadeDisplayImagePlugin fadePlugin = null;
            // With the classic V3 user API, a profile URL rejected by Utils.isStringNonNull shows
            // the element's icon instead of starting a load. Other APIs always start a load with
            // the user's profile URL.
            if(GBApiUserHelper.INSTANCE.isClassicV3())
            {
                if (!Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                    applyBitmapIcon(((SlateMenuELoginView) holder.getView()).getViewImagePhoto());
                } else {
                    // The placeholder drawable becomes the default bitmap. The fade plugin, cache
                    // use and target view are attached in the chain before loadImage starts the
                    // request.
                    imageLoaderModel = GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                    fadePlugin = new FadeDisplayImagePlugin();
                    imageLoaderModel.addImagePlugin(fadePlugin).useCache().displayInto(((SlateMenuELoginView) holder.getView()).getViewImagePhoto()).loadImage();
                }
            }
            else
            {
                imageLoaderModel = GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                fadePlugin = new FadeDisplayImagePlugin();
                imageLoaderModel.addImagePlugin(fadePlugin).useCache().displayInto(((SlateMenuELoginView) holder.getView()).getViewImagePhoto()).loadImage();
            }


        } else {
            // A signed-out user sees the configured icon and the element's own title.
            applyBitmapIcon(((SlateMenuELoginView) holder.getView()).getViewImagePhoto());
            ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setText(((GBBaseBrowsingElementLogin) getObjectData()).getTitle());
        }
        ((SlateMenuELoginView) holder.getView()).getViewTextTitle().setTextColor(((GBBaseBrowsingElementLogin) getObjectData()).getColor());

    }

    /**
     * Shows the element's configured icon, fetched through DataManager by the icon's image URL. An
     * icon flagged as colored keeps its own colors; any other icon is tinted with the element's
     * color, which is the same color the title gets.
     */
    private void applyBitmapIcon(ImageView imageView) {
        if (((GBBaseBrowsingElementLogin) getObjectData()).getIcon().isColored()) {
            imageView.setImageBitmap(DataManager.instance().getSettingsBitmap(((GBBaseBrowsingElementLogin) getObjectData()).getIcon().getImageUrl()));
        } else {
            imageView.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(((GBBaseBrowsingElementLogin) getObjectData()).getIcon().getImageUrl()), ((GBBaseBrowsingElementLogin) getObjectData()).getColor()));
        }
    }
}
