/*
 * A horizontal clickable layout that shows an icon, a label and an indeterminate spinner side by
 * side. setButtonState switches between spinner-only and icon-plus-label. Styling calls such as
 * setGBSettingsButton and styleButtonWithLevel are handed to GBButtonGlobalStyleHelper, which
 * reaches back into this view through getTextView, setButtonIcon, setIconSize and
 * setVisibilityIcon. Those delegating calls catch and log any exception rather than pass it to the
 * caller.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

public class GBButtonIcon extends GBLinearLayout {

    private static final String TAG = "GBButtonIcon";

    private ButtonState mButtonState;

    // Icon View
    protected ImageView mIconView;
    // Text
    protected GBTextView mTextView;
    // Loading
    protected ProgressBar mProgressBar;

    public GBButtonIcon(Context context) {
        super(context);
        initButton(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButton(context);
    }

    /**
     * Children are added in the order icon, label, spinner, which gives their left-to-right order.
     * The same padding dimension is used for the layout's inner padding and for the gap after the
     * icon.
     */
    private void initButton(Context context) {
        setIsRtl(false);
        setClickable(true);
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_padding);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);

        // Init icon view
        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.setMarginEnd(padding);
        mIconView.setAdjustViewBounds(true);
        addView(mIconView, iconParams);

        // Init text view
        mTextView = new GBTextView(context);
        /**
         * Title
         */
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, textParams);

        // Init loader
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        mProgressBar.setIndeterminate(true);
        // The progress bar is added without explicit params, so the layout creates default ones.
        // Those are then read back and changed to fill the height, since getLayoutParams would be
        // null before addView.
        addView(mProgressBar);
        ViewGroup.LayoutParams lp = mProgressBar.getLayoutParams();
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.WRAP_CONTENT;
        mProgressBar.setLayoutParams(lp);

        // Starts in NORMAL so the spinner is hidden and icon and label are shown.
        setButtonState(ButtonState.NORMAL);
    }

    /**
     * Access to the icon ImageView
     *
     * @return the icon ImageView
     */
    public ImageView getIconView() {
        return mIconView;
    }

    /**
     * Access to the TextView
     *
     * @return the TextView
     */
    public GBTextView getTextView() {
        return mTextView;
    }

    public void setAllCaps(boolean uppercase) {
        mTextView.setAllCaps(uppercase);
    }

    public void setBackgroundGradient(GBSettingsGradient gradient) {
        if (gradient != null && gradient.isEnabled()) {
            setBackground(gradient.generateDrawable());
        }
    }

    /**
     * With isSVG the icon is loaded as a vector drawable through DataManager; otherwise the
     * resource is decoded as a bitmap.
     */
    public void setButtonIcon(int resId, int textColor, boolean applyColorOverlay, boolean isSVG) {

        if (isSVG) {
            Drawable d = DataManager.getVectorDrawableFromResource(resId);
            setButtonIcon(d, textColor, applyColorOverlay);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            setButtonIcon(drawable, textColor, applyColorOverlay);
        }

    }

    /**
     * A null drawable leaves the current image in place. SRC_IN repaints every non-transparent
     * pixel in textColor. When no overlay is requested, any colour filter set earlier stays on the
     * view.
     */
    public void setButtonIcon(Drawable drawable, int textColor, boolean applyColorOverlay) {

        if (drawable != null) {
            mIconView.setImageDrawable(drawable);
            if (applyColorOverlay) {
                mIconView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }
        }

    }

    /**
     * Update the button state (Loading state, Normal state)
     *
     * @param buttonState button state to apply
     */
    public void setButtonState(ButtonState buttonState) {
        mButtonState = buttonState;
        // LOADING shows only the spinner. Every other state shows icon and label, even an icon
        // hidden earlier by setVisibilityIcon. A null state throws a NullPointerException from the
        // switch.
        switch (buttonState) {
            case LOADING:
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setVisibility(GONE);
                mIconView.setVisibility(GONE);
                break;

            default:
                mProgressBar.setVisibility(GONE);
                mTextView.setVisibility(VISIBLE);
                mIconView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Piloted by the button parent state (enabled, disabled)
     *
     * @param enabled is the button enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A disabled button is drawn at 60% opacity.
        setAlpha(enabled ? 1.0f : 0.6f);
    }

    public void setGBSettingsButton(GBSettingsButton s) {
        try
        {
            GBButtonGlobalStyleHelper.startHelperButton(this)
                            .setGBSettingsButton(s);
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    public void setGBSettingsFont(GBSettingsFont f) {
        if (f != null) {
            mTextView.setGBSettingsFont(f);
            // Tints the loading spinner with the font colour so it matches the label.
            mProgressBar.getIndeterminateDrawable().setColorFilter(f.getColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // The null check is needed because LinearLayout's constructor can call setGravity from XML
        // attributes before initButton has created the label.
        if(getTextView() != null){
            getTextView().setGravity(gravity);
        }
    }

    public void setIconOnLeftWithTextCentered() {

        // Posted so it runs after layout, when the icon's measured width is known. The label gets
        // weight 1 to fill the remaining space and an end margin of icon width plus right padding.
        // For example, a 48 px icon with 16 px padding gives a 64 px margin, balancing the icon on
        // the left so the text sits centred.
        mIconView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams textParams = (LayoutParams) mTextView.getLayoutParams();
                textParams.weight = 1;
                textParams.setMarginEnd(mIconView.getWidth() + getPaddingRight());
                mTextView.setLayoutParams(textParams);
            }
        });
    }

    public void setIconSize(int width, int height) {
        // Despite the variable name, these are the icon's params. A width or height of zero or
        // less, such as the -1 passed by the helper, leaves that dimension unchanged.
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        if (width > 0) {
            textParams.width = width;
        }
        if (height > 0) {
            textParams.height = height;
        }
        mIconView.setLayoutParams(textParams);
    }

    /**
     * Set the padding between the icon and the text
     *
     * @param padding padding to apply
     */
    public void setInterPadding(int padding) {
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        iconParams.setMarginEnd(padding);
        mIconView.setLayoutParams(iconParams);
    }

    /**
     * Add the right/left orientation
     *
     * @param isRTL is rtl mode
     */
    public void setIsRTL(boolean isRTL) {
        setIsRtl(isRTL);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextStyle(int style) {
        getTextView().setTypeface(getTextView().getTypeface(), style);
    }

    public void setVisibilityIcon(int visibility) {
        mIconView.setVisibility(visibility);
        // GONE also drops the drawable, so showing the icon again needs a new setButtonIcon call.
        // INVISIBLE keeps the image.
        if (visibility == GONE)
            mIconView.setImageDrawable(null);
    }

    /**
     * Style the GBButton with the old style <BUTTONSTYLE>. The Button is displayed with an icon
     *
     * @param backgroundColor the background color
     * @param iconResId       the icon res (SVG)
     * @param textColor       the text color
     */
    public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient gradient, int iconResId, int textColor, GBButton.IconDim dim, SettingsConstants.ButtonStyle style) {
        try
        {
            // The two trailing true values request the vector load and the colour overlay. The
            // level-specific icon size is not applied here, because this overload passes -1.
            GBButtonGlobalStyleHelper.startHelperButton(this)
                            .styleButtonOldStyleWithIcon(backgroundColor, gradient, textColor, style, iconResId, true, true);
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Style the GBButton with the level design (1,2,3). The Button is not displayed with an icon
     *
     * @param level the level design to apply
     * @param s     the GBSettingsButton settings to apply
     */
    public void styleButtonWithLevel(int level, GBSettingsButton s) {
        try
        {
            GBButtonGlobalStyleHelper.startHelperButton(this)
                            .styleButtonWithLevel(level, s);
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Define the loading/normal button state
     */
    public enum ButtonState {
        NORMAL,
        LOADING;
    }

    public enum IconDim {
        SMALL,
        NORMAL;
    }

}
