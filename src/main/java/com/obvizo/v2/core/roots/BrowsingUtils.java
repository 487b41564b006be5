package com.obvizo.v2.core.roots;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.BlurBuilderV2;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.List;

/**
 * Base class for all Utils methods for RootActivity (Menu, indicators, etc).
 */
public abstract class BrowsingUtils {


    /**
     * Search on the current menu for an indicator attached to the given section id
     *
     * @param sectionId the section for which we're looking for the indicator
     * @return the id of the indicator attached to this section id if it exists, null otherwise
     */
    public static String getNavigationElementWithSection(String sectionId){
        // An invalid section id returns null without reading any menu list.
        if(Utils.isStringValid(sectionId)) {
            List<GBBaseBrowsingElementItem> list = null;
            // Tab bar and floating tab bar modes keep their indicators in the root list. Every
            // other mode keeps them in the body list.
            if (BrowsingSettings.getRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR
                    || BrowsingSettings.getRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                list = ElementsFactoryManager.getInstance().getRootListElements(BrowsingSettings.getRootType());
            } else {
                list = ElementsFactoryManager.getInstance().getBodyListElements(BrowsingSettings.getRootType());
            }
            // Items are checked in list order, so when several indicators point to the same
            // section, the first one wins.
            if (list != null) {
                for (GBBaseBrowsingElementItem item : list) {
                    if (item.getLinkNavigation() != null) {
                        // Items without a link, or whose link has an invalid section id, never
                        // match.
                        if (Utils.isStringValid(item.getLinkNavigation().getSectionid())) {
                            if(item.getLinkNavigation().getSectionid().equals(sectionId)) {
                                return item.getElementId();
                            }
                        }
                    }
                }
            }
        }
        // Also reached when the list is null or when no item links to the section.
        return null;
    }

    /**
     * Tells whether the current menu holds an indicator attached to the given section id
     *
     * @param sectionId the section for which we're looking for an indicator
     * @return true if an indicator is attached to this section id, false otherwise
     */
    public static boolean hasSectionOnNavigationElements(String sectionId){
        // This is the same lookup as getNavigationElementWithSection, but it only reports whether
        // a match exists. Keep the two in step when changing which list is searched.
        if(Utils.isStringValid(sectionId)) {
            List<GBBaseBrowsingElementItem> list = null;
            if (BrowsingSettings.getRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR
                    || BrowsingSettings.getRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
                list = ElementsFactoryManager.getInstance().getRootListElements(BrowsingSettings.getRootType());
            } else {
                list = ElementsFactoryManager.getInstance().getBodyListElements(BrowsingSettings.getRootType());
            }
            if (list != null) {
                for (GBBaseBrowsingElementItem item : list) {
                    if (item.getLinkNavigation() != null) {
                        if (Utils.isStringValid(item.getLinkNavigation().getSectionid())) {
                            if(item.getLinkNavigation().getSectionid().equals(sectionId)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Set the background effect of the given view (menu or whole application), depending on the menu
     * settings. The effect can be none, opacity or blur.
     *
     * @param context The visual context
     * @param backgroundView The view to apply the effect on
     * @param backgroundImageView An eventual backgroundImageView view in the menu view to set the drawable on
     * @param containerColor The background color of this View
     * @param backgroundImage The key for the image to show in this menu
     * @param containerGradient The gradient to show in this view
     * @param backgroundEffectType The background effect to apply on this view
     */
    public static void setMenuBackgroundEffect(Context context, ViewGroup backgroundView, ImageView backgroundImageView, @ColorInt int containerColor, String backgroundImage, GBSettingsGradient containerGradient, BrowsingSettings.BrowsingBgEffectType backgroundEffectType ) {
        // A null container leaves everything untouched, including the image view.
        if(backgroundView == null){
            return;
        }
        //Setting backgroundImageView
        if(backgroundImageView != null) {
            // Without a valid image key the image view is hidden, but the drawable it held before
            // stays set on it.
            int backgroundImageVisibility = View.GONE;
            Drawable drawableBackgroundImage = null;
            if (Utils.isStringValid(backgroundImage)) {
                drawableBackgroundImage = DataManager.instance().getSettingsDrawable(backgroundImage);
                //Set drawable
                backgroundImageView.setImageDrawable(drawableBackgroundImage);
                backgroundImageVisibility = View.VISIBLE;
            }
            backgroundImageView.setVisibility(backgroundImageVisibility);
        }
        // A null effect type applies no background at all, so only the image view above is
        // updated.
        if (backgroundEffectType != null) {
            switch(backgroundEffectType){
                case NONE:
                    // In every effect, an enabled gradient takes precedence over the plain color.
                    if (containerGradient != null && containerGradient.isEnabled()) {
                        backgroundView.setBackground(containerGradient.generateDrawable());
                    } else {
                        backgroundView.setBackgroundColor(containerColor);
                    }
                    break;
                case OPACITY:
                    if (containerGradient != null && containerGradient.isEnabled()) {
                        backgroundView.setBackground(containerGradient.generateDrawable());
                        // With a gradient, the whole view and its children become 90% opaque. With
                        // a plain color, only the color gets 90% opacity and the children stay
                        // fully opaque.
                        backgroundView.setAlpha(0.9f);
                    } else {
                        backgroundView.setBackgroundColor(UiUtils.addOpacity(containerColor, 0.9f));
                    }
                    break;
                case BLUR:
                    // Blur is applied only with an Activity context. Any other context falls back
                    // to the 90% opaque color.
                    if (context instanceof Activity) {
                        // The overlay is looked up by id first, so repeated calls reuse one
                        // overlay instead of stacking new ones.
                        ViewGroup containerColorView = backgroundView.findViewById(R.id.root_menu_background_overlay_color);
                        if (containerColorView == null) {
                            containerColorView = new FrameLayout(context);
                            containerColorView.setId(R.id.root_menu_background_overlay_color);
                            backgroundView.addView(containerColorView);
                            // Layout params exist only after addView, which is why the size is set
                            // after the view is added.
                            ViewGroup.LayoutParams params = containerColorView.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            containerColorView.setLayoutParams(params);
                        }
                        // The blurred app background becomes the container background. The color
                        // or gradient goes on the overlay above it, at 90% opacity, so the blur
                        // shows through.
                        Bitmap backgroundImageBlurred = BlurBuilderV2.getAppBackgroundBlurred(context, 25);
                        backgroundView.setBackground(new BitmapDrawable(context.getResources(), backgroundImageBlurred));
                        if (containerGradient != null && containerGradient.isEnabled()) {
                            containerColorView.setBackground(containerGradient.generateDrawable());
                            containerColorView.setAlpha(0.9f);
                        } else {
                            containerColorView.setBackgroundColor(UiUtils.addOpacity(containerColor, 0.9f));
                        }
                    }else{
                        backgroundView.setBackgroundColor(UiUtils.addOpacity(containerColor, 0.9f));
                    }
                    break;
            }
        }
    }
}
