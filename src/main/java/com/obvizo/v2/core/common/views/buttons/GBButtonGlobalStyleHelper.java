/*
 * Applies shared button styling to either a GBButton or a GBButtonIcon through one chainable
 * object: a static startHelperButton call wraps the view in a WeakReference, and each public style
 * method returns the helper so calls can be chained. Every private setter picks its target the
 * same way, using the icon button when one is held and falling back to the plain button otherwise.
 * Level-based styling first sets sizes, padding and text size by level, then applies a
 * GBSettingsButton for background, title, font, caps and visibility. Icon variants run after that
 * step, because applying the settings hides the icon.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

/**
 * Each instance fills only one of its two references, set by whichever constructor ran; the other
 * stays null.
 */
public class GBButtonGlobalStyleHelper {

    private static final String TAG = "GBButtonGlobalStyleHelper";
    private WeakReference<GBButton> button;
    private WeakReference<GBButtonIcon> buttonIcon;

    private GBButtonGlobalStyleHelper(GBButton button) {
        this.button = new WeakReference<>(button);
    }

    private GBButtonGlobalStyleHelper(GBButtonIcon button) {
        this.buttonIcon = new WeakReference<>(button);
    }

    /**
     * Levels 1 and 2 set a minimum width and height, a text size and the shared padding on all
     * sides. Level 3 sets only a text size and removes all padding. Any other value changes
     * nothing. Sizes are read as pixel dimensions, so setTextSize passes them in pixels.
     */
    private void applyLevelDesign(int lvl) {
        int commonPadding = getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_padding);

        switch (lvl) {
            case 3:
                this.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl3_font_size));
                getButtonView().setPadding(0, 0, 0, 0);
                break;

            case 2:
                getButtonView().setMinimumWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_min_width));
                getButtonView().setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_min_height));
                this.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_font_size));
                getButtonView().setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
                break;

            case 1:
                getButtonView().setMinimumWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_width));
                getButtonView().setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height));
                this.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_font_size));
                getButtonView().setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
                break;
        }
    }

    private GBButton getButton() {
        // Yields null both when no reference was set and when the referenced view has been
        // collected.
        return button != null && button.get() != null ? button.get() : null;
    }

    private GBButtonIcon getButtonIcon() {
        return buttonIcon != null && buttonIcon.get() != null ? buttonIcon.get() : null;
    }

    private Context getContext() {
        // Goes through getButtonView, so it needs one of the two views to still be reachable.
        return getButtonView().getContext();
    }

    private GBButtonGlobalStyleHelper setAllCaps(boolean allCaps) {
        if (getButtonIcon() != null) {
            getButtonIcon().setAllCaps(allCaps);
        } else if (getButton() != null) {
            getButton().setAllCaps(allCaps);
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setEllipsize(TextUtils.TruncateAt value) {
        TextView tv;

        if (getButtonIcon() != null) {
            tv = getButtonIcon().getTextView();
        } else if (getButton() != null) {
            tv = getButton();
        } else {
            return this;
        }

        tv.setEllipsize(value);

        return this;
    }

    private GBButtonGlobalStyleHelper setGBSettingsFont(GBSettingsFont f) {
        if (f != null) {
            if (getButtonIcon() != null) {
                getButtonIcon().setGBSettingsFont(f);
            } else if (getButton() != null) {
                getButton().setGBSettingsFont(f);
            }
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setMaxLines(int maxLines) {
        TextView tv;

        if (getButtonIcon() != null) {
            tv = getButtonIcon().getTextView();
        } else if (getButton() != null) {
            tv = getButton();
        } else {
            return this;
        }

        tv.setMaxLines(maxLines);

        return this;
    }

    /**
     * Blank or invalid titles, as judged by Utils.isStringValid, are ignored, so the button keeps
     * its current text.
     */
    private GBButtonGlobalStyleHelper setText(String text) {
        if (Utils.isStringValid(text)) {
            if (getButtonIcon() != null) {
                getButtonIcon().setText(text);
            } else if (getButton() != null) {
                getButton().setText(text);
            }
        }
        return this;
    }

    private GBButtonGlobalStyleHelper setTextColor(int color) {
        TextView tv;
        if (getButtonIcon() != null) {
            tv = getButtonIcon().getTextView();
        } else if (getButton() != null) {
            tv = getButton();
        } else {
            return this;
        }
        tv.setTextColor(color);
        return this;
    }

    /**
     * Unlike the other setters, the fallback branch does not null-check the plain button.
     */
    private GBButtonGlobalStyleHelper setTextSize(int size) {
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else {
            getButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    public static GBButtonGlobalStyleHelper startHelperButton(GBButton button) {
        return new GBButtonGlobalStyleHelper(button);
    }

    public static GBButtonGlobalStyleHelper startHelperButton(GBButtonIcon button) {
        return new GBButtonGlobalStyleHelper(button);
    }

    /**
     * Returns the icon button when one is held, otherwise the plain button, which may be null.
     */
    public View getButtonView() {
        if (getButtonIcon() != null) {
            return getButtonIcon();
        } else {
            return getButton();
        }
    }

    public GBButtonGlobalStyleHelper setGBSettingsButton(GBSettingsButton s) {
        // Invalid or null settings leave the view untouched and still return the helper.
        if (s != null && s.isSettingsValid()) {
            getButtonView().setBackground(
                    UiUtils.createStyledBackground(getContext(),s));
            this.setText(s.getTitle());
            this.setGBSettingsFont(s.getTitleFont());
            this.setAllCaps(s.isUppercase());
            getButtonView().setVisibility(s.isDisplay() ? View.VISIBLE : View.GONE);

            /**
             * Avoid having a button with an icon if this method is called
             */
            if (getButtonIcon() != null) {
                getButtonIcon().setVisibilityIcon(View.GONE);
            }
        }
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonIcon(GBSettingsButton s, Drawable drawable, int sizePx) {
        return styleButtonIcon(s, drawable, sizePx, true);
    }


    /**
     * A null drawable hides the icon and clears its image. Otherwise the icon is shown and tinted
     * with the title font colour, so s must then be non-null. Its height is set to sizePx, while
     * the -1 width is skipped by setIconSize. A sizePx of zero or less leaves the height as it
     * was.
     */
    public GBButtonGlobalStyleHelper styleButtonIcon(GBSettingsButton s, Drawable drawable, int sizePx, boolean applyColorOverlay) {

        if (getButtonIcon() != null) {
            if (drawable == null) {
                getButtonIcon().setVisibilityIcon(View.GONE);
            } else {
                getButtonIcon().setVisibilityIcon(View.VISIBLE);
                getButtonIcon().setButtonIcon(drawable, s.getTitleFont().getColor(), applyColorOverlay);
                getButtonIcon().setIconSize(-1, sizePx);
            }
        }
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonIconOldStyle(int textcolor, int iconResId, boolean isSVG, boolean applyColorOverlay, int sizePx) {
        if(getButtonIcon() != null) {
            // -1 is the marker for "no icon". Any other id is passed on to be loaded.
            if (iconResId == -1) {
                getButtonIcon().setVisibilityIcon(View.GONE);
            } else {
                getButtonIcon().setButtonIcon(iconResId, textcolor, isSVG, applyColorOverlay);
                if(sizePx > 0)
                    getButtonIcon().setIconSize(-1, sizePx);
            }
        } else {
            GBLog.e(TAG, "Tried to setup a button with icon in a Button that doesn't support icons");
        }
        return this;
    }

    /**
     * A null style falls back to the global button style from Settings. The label is limited to
     * one line and truncated at the end.
     */
    public GBButtonGlobalStyleHelper styleButtonOldStyle(int backgroundColor, GBSettingsGradient gradient, int textColor, SettingsConstants.ButtonStyle style) {
        if (style == null) {
            style = Settings.getGbsettingsButtonstyle();
        }

        getButtonView().setBackground(UiUtils.createStyledBackground(getContext(),
                backgroundColor,
                gradient,
                true,
                style
        ));

        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);

        // With the three LIGHT styles the label takes the background colour instead of textColor.
        // For example, ROUNDED_LIGHT with a blue backgroundColor gives blue text, while any other
        // style uses textColor.
        setTextColor((style == SettingsConstants.ButtonStyle.SQUARE_LIGHT || style == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || style == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT) ? backgroundColor : textColor);
        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonOldStyleWithIcon(int backgroundColor, GBSettingsGradient gradient, int textColor, SettingsConstants.ButtonStyle style, int iconResId, boolean isSVG, boolean applyColorOverlay) {
        // Passes -1 as the size, which leaves the icon's layout size unchanged.
        return styleButtonOldStyleWithIcon(backgroundColor, gradient, textColor, style, iconResId, isSVG, applyColorOverlay, -1);
    }

    public GBButtonGlobalStyleHelper styleButtonOldStyleWithIcon(int backgroundColor, GBSettingsGradient gradient, int textColor, SettingsConstants.ButtonStyle style, int iconResId, boolean isSVG, boolean applyColorOverlay, int sizePx) {
        if (style == null) {
            style = Settings.getGbsettingsButtonstyle();
        }

        styleButtonOldStyle(backgroundColor, gradient, textColor, style);

        // Uses the same LIGHT-style rule as the label colour, so the icon tint always matches the
        // text.
        int colorOverlay = (style == SettingsConstants.ButtonStyle.SQUARE_LIGHT || style == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || style == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT) ? backgroundColor : textColor;

        styleButtonIconOldStyle(colorOverlay, iconResId, isSVG, applyColorOverlay, sizePx);

        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevel(int lvl, GBSettingsButton s) {

        applyLevelDesign(lvl);
        // Uses s only when it is valid; otherwise it uses the default settings Settings holds for
        // this level.
        setGBSettingsButton(s != null && s.isSettingsValid() ? s : Settings.getGbsettingsButtonLevelObject(lvl));

        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(int lvl, GBSettingsButton s, Drawable drawable, int sizePx) {

        styleButtonWithLevel(lvl, s);

        // Resolves the settings the same way styleButtonWithLevel did, so the icon tint comes from
        // the settings actually applied.
        s = (s == null || !s.isSettingsValid() ) ? Settings.getGbsettingsButtonLevelObject(lvl) : s;

        if (getButtonIcon() != null) {
            styleButtonIcon(s, drawable, sizePx);
        } else {
            GBLog.e(TAG, "Tried to setup the Button with an icon, but the button instance doesn't support icon");
        }

        return this;
    }

    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(int lvl, GBSettingsButton s, String fontLigature, int sizePx) {

        styleButtonWithLevel(lvl, s);

        s = (s == null || !s.isSettingsValid() ) ? Settings.getGbsettingsButtonLevelObject(lvl) : s;

        if (getButtonIcon() != null) {
            // The glyph is rendered already coloured with the title font colour, which is why
            // styleButtonIcon is then called without a colour overlay.
            Bitmap b = UiUtils.generateSettingsColoredIconBitmap(fontLigature, s.getTitleFont().getColor());

            // A null bitmap becomes a null drawable, which makes styleButtonIcon hide the icon.
            Drawable drawable = b != null ? new BitmapDrawable(GBApplication.getAppContext().getResources(), b) : null;

            styleButtonIcon(s, drawable, sizePx, false);
        } else {
            GBLog.e(TAG, "Tried to setup the Button with an icon, but the button instance doesn't support icon");
        }

        return this;
    }

}
