/*
 * Binds the old-grid login menu element to its cell view. The cell shows the signed-in user's name
 * and profile picture, or the element's own title and icon when nobody is logged in. getViewCell
 * creates the view, initCell lays it out from the parameters built in getUIParameters, and
 * refreshCell fills in the content each time the cell is bound. User state is read from the
 * GBApiUserManager and GBAppUser singletons at refresh time, so a login change shows only after
 * the cell is refreshed again.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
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
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class OldGridBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingElementLogin, OldGridBaseElementUIParams, OldGridMenuELoginView> {


    /**
     * The element supplies the title, color, icon and grid location that every later step reads
     * through getObjectData.
     */
    public OldGridBrowsingELoginIndicator(OldGridBrowsingElementLogin data) {
        super(data, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);

    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // Parameters come from the browsing mode and the element's location in the grid, and a new
        // object is built on each call.
        return new OldGridBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public OldGridMenuELoginView getViewCell(Context context, ViewGroup parent) {
        // The parent is not used; the view is created from the context alone.
        return new OldGridMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, OldGridBaseElementUIParams uiParameters) {
        ((OldGridMenuELoginView) holder.getView()).initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParameters, int position, int itemsCount) {
        // The base refresh runs first, and the login-specific content is then written over it.
        super.refreshCell(holder, adapter, uiParameters, position, itemsCount);

        if (GBApiUserManager.instance().isLoggedIn()) {
            // When logged in, the display name is shown if Utils.isStringValid accepts it;
            // otherwise the element title stands in.
            if (Utils.isStringValid(GBAppUser.instance().getDisplayName()))
                ((OldGridMenuELoginView) holder.getView()).getViewTextProfileName().setText(GBAppUser.instance().getDisplayName());
            else
                ((OldGridMenuELoginView) holder.getView()).getViewTextProfileName().setText(getObjectData().getTitle());
            // In the classic V3 case the picture is loaded only when a URL is present, and the
            // element icon is shown otherwise. In the other case the URL goes to the loader
            // without any check.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                    // The loader shows the placeholder bitmap by default, fades the loaded image
                    // in and uses its cache.
                    GBImageLoader.Companion.init()
                            .url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                            .addImagePlugin(new FadeDisplayImagePlugin())
                            .useCache()
                            .displayInto(((OldGridMenuELoginView) holder.getView()).getViewImageProfile())
                            .loadImage();
                } else {
                    applyBitmapIcon(((OldGridMenuELoginView) holder.getView()).getViewImageProfile());
                }
            } else {
                GBImageLoader.Companion.init()
                        .url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin())
                        .useCache()
                        .displayInto(((OldGridMenuELoginView) holder.getView()).getViewImageProfile())
                        .loadImage();
            }
        } else {
            // When logged out, the element icon and title take the place of any user data.
            applyBitmapIcon(((OldGridMenuELoginView) holder.getView()).getViewImageProfile());
            ((OldGridMenuELoginView) holder.getView()).getViewTextProfileName().setText(getObjectData().getTitle());
        }

        ((OldGridMenuELoginView) holder.getView()).getViewTextProfileName().setTextColor(getObjectData().getColor());
    }

    // Shows the element icon, tinted with the element color unless the icon is already colored
    private void applyBitmapIcon(ImageView imageView) {
        // Both cases look up the bitmap through DataManager by the icon's image URL; they differ
        // only in whether the tint step is applied.
        imageView.setImageBitmap(getObjectData().getIcon().isColored() ? DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl())
                : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor()));
    }

}
