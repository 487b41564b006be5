/*
 * Builds a round action button as a RelativeLayout that inflates a layout holding a background
 * image and an icon image. Each constructor inflates the layout and caches both child images, but
 * no size, color or icon is applied until initUI is called with a size type and a
 * FloatingButtonUIParameters. initUI sizes both images from dimension resources, draws either a
 * gradient oval on the whole view or a solid oval in the background image, sets and optionally
 * tints the icon, and sets its content description. The parameters come from explicit colors or
 * from Settings values looked up by a key string, and can yield a color-swapped copy.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/**
 * This class represent a Floating Button, If you want to add a button somewhere
 * in the app, just add this view.
 * 
 */
public class FloatingButtonView extends RelativeLayout {

    /**
     * Picks which pair of dimension resources initUI applies to the background and the icon.
     */
    public static enum FloatingButtonType {
        FLOATING_NORMAL_SIZE, FLOATING_SMALL_SIZE
    }

    private ImageView viewBackgroundImage;

    private ImageView viewImageIcon;

    /**
     * This field and uiParameters are set only by initUI and stay null until it runs.
     */
    private FloatingButtonType floatingButtonType;

    private FloatingButtonUIParameters uiParameters;

    public FloatingButtonView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * The children are attached to this view, so the lookups that follow search its own subtree;
     * every constructor calls this, so both getters return the cached images from construction on.
     */
    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.floating_button_view, this, true);
        viewBackgroundImage = (ImageView) findViewById(R.id.iv_floating_background_image);
        viewImageIcon = (ImageView) findViewById(R.id.iv_floating_icon_image);
    }

    public ImageView getViewBackgroundImage() {
        return viewBackgroundImage;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    /**
     * Initialize the button according to his given type.
     * 
     * @param floatingButtonType
     *            , @see {@link FloatingButtonType}
     * @param uiParameters
     *            , @see {@link FloatingButtonUIParameters}
     */
    public void initUI(FloatingButtonType floatingButtonType, FloatingButtonUIParameters uiParameters) {
        this.floatingButtonType = floatingButtonType;
        this.uiParameters = uiParameters;

        // The layout params inflated from XML are edited in place and then set back below, so the
        // new sizes take effect.
        ViewGroup.LayoutParams layoutParamsBackground = viewBackgroundImage.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsImage = viewImageIcon.getLayoutParams();

        switch (floatingButtonType) {
            case FLOATING_NORMAL_SIZE:
                // The chained assignment makes width equal height, keeping the background square
                // so the oval drawn in it is a circle.
                layoutParamsBackground.height = layoutParamsBackground.width = getResources().getDimensionPixelSize(
                        R.dimen.floating_button_normal_background_size);
                layoutParamsImage.height = layoutParamsImage.width = getResources().getDimensionPixelSize(
                        R.dimen.floating_button_normal_icon_size);
                break;
            case FLOATING_SMALL_SIZE:
                layoutParamsBackground.height = layoutParamsBackground.width = getResources().getDimensionPixelSize(
                        R.dimen.floating_button_secondary_background_size);
                layoutParamsImage.height = layoutParamsImage.width = getResources().getDimensionPixelSize(
                        R.dimen.floating_button_secondary_icon_size);
                break;
        }

        viewBackgroundImage.setLayoutParams(layoutParamsBackground);
        viewImageIcon.setLayoutParams(layoutParamsImage);
        // Both types use the normal background dimension as the minimum size, so a small button
        // still takes at least the normal footprint.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size));
        setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size));

        // An enabled gradient wins: its oval becomes this layout's own background and the
        // background image is left as it was. A missing or disabled gradient falls through to a
        // solid oval of mBackgroundColor inside the background image.
        if (uiParameters.mGbSettingsGradient != null && uiParameters.mGbSettingsGradient.isEnabled()) {
            setBackground(uiParameters.mGbSettingsGradient.generateOvalDrawable());
        } else {
            viewBackgroundImage.setImageDrawable(UiUtils.createOvalBackground(this.uiParameters.mBackgroundColor));
        }

        viewImageIcon.setImageDrawable(uiParameters.mIcon);

        // SRC_IN keeps only the icon's opaque pixels and recolors them with mIconColor, so the
        // shape survives with a flat tint. shouldPaintIcon stays true unless a caller clears the
        // public field.
        if (uiParameters.shouldPaintIcon) {
            viewImageIcon.setColorFilter(uiParameters.mIconColor, PorterDuff.Mode.SRC_IN);
        }

        viewImageIcon.setContentDescription(uiParameters.accessibilityLabel);
    }

    /**
     * Holds the public fields that initUI reads; mUniqueId is stored here but not read in this
     * file.
     */
    public static class FloatingButtonUIParameters {

        public String accessibilityLabel;

        public int mBackgroundColor;

        public int mIconColor;

        public boolean shouldPaintIcon = true;

        public Drawable mIcon;

        public int mUniqueId;
        
        public GBSettingsGradient mGbSettingsGradient;

        /**
         * Chains to the four-argument constructor, so the gradient is null and initUI uses the
         * solid background color.
         */
        public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon, String accessibilityLabel) {
            this(uniqueId, backgroundColor, iconColor, icon);
            this.accessibilityLabel = accessibilityLabel;
        }

        public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon, GBSettingsGradient gbSettingsGradient) {
            this.mBackgroundColor = backgroundColor;
            this.mIconColor = iconColor;
            this.mIcon = icon;
            this.mUniqueId = uniqueId;
            this.mGbSettingsGradient = gbSettingsGradient;
        }

        public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon) {
            this.mBackgroundColor = backgroundColor;
            this.mIconColor = iconColor;
            this.mIcon = icon;
            this.mUniqueId = uniqueId;
            this.mGbSettingsGradient = null;
        }

        /**
         * Icon color, background color and gradient are all read from Settings with the same key,
         * while accessibilityLabel stays null.
         */
        public FloatingButtonUIParameters(int uniqueId, String actionbuttonString, Drawable icon) {
            super();
            mUniqueId = uniqueId;
            this.mIconColor = Settings.getGbsettingsSectionsActionbuttoncolor(actionbuttonString);
            this.mBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(actionbuttonString);

            this.mIcon = icon;
            
            this.mGbSettingsGradient = Settings.getGbsettingsSectionsActionbuttonbackgroundcolorgradient(actionbuttonString);
        }

        /**
         * Returns a clone of the given parameters, but with swapped colors,
         * with the given new icon
         */
        public FloatingButtonUIParameters cloneWithInvertedColorsNewIcon(int uniqueId,
                                                                         FloatingButtonUIParameters currentUiParams,
                                                                         Drawable newIcon) {
            // Disabling the gradient sends the copy through initUI's solid-color branch. The copy
            // gets the same gradient object, so the given parameters also draw a solid color if
            // initUI runs with them again.
            if (currentUiParams.mGbSettingsGradient != null) {
                currentUiParams.mGbSettingsGradient.setEnabled(false);
            }
            
            // The colors are passed in swapped positions: a white icon on a blue background
            // becomes a blue icon on a white background.
            FloatingButtonUIParameters gbFloatingButtonUIParameters = new FloatingButtonUIParameters(uniqueId,
                                    currentUiParams.mIconColor,
                                    currentUiParams.mBackgroundColor,
                                    newIcon,
                                    currentUiParams.mGbSettingsGradient);

            return gbFloatingButtonUIParameters;
        }

    }
}
