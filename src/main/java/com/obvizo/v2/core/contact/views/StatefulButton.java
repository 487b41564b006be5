/*
 * Frame layout base that paints its inner root view with a state-list background and sets the
 * colors, stroke and corner radius of each state's shape at runtime. Subclasses supply the layout,
 * the view that carries the background and the selector resource. setBackgroundColor installs the
 * selector and must run before setCornerRadius, which reads that background back.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

public abstract class StatefulButton extends FrameLayout {

    public StatefulButton(Context context) {
        super(context);
    }

    public StatefulButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract int getLayoutId();

    protected abstract View getButtonRootView();

    protected abstract int getStateSelectorId();

    /**
     * cornersId is a dimension resource that gives every state's stroke width in pixels. The
     * selected and focused states get a darkened fill, while the default and unselectable states
     * keep fillColor.
     */
    public void setBackgroundColor(int fillColor, int borderColor, int cornersId) {
        // mutate gives this view its own drawable state, so recoloring one button does not recolor
        // others loaded from the same resource.
        StateListDrawable selector = (StateListDrawable) getResources().getDrawable(getStateSelectorId()).mutate();
        getButtonRootView().setBackground(selector);
        int pressedColor = UiUtils.getDarkenColor(fillColor);

        Drawable[] drawables = extractDrawablesFromSelector(selector);

        // The selector resource must list at least four shape items in this order. Each index maps
        // to the state name used here, and an item of another type would fail the cast.
        GradientDrawable defaultBg = (GradientDrawable) drawables[0];
        GradientDrawable selectedBg = (GradientDrawable) drawables[1];
        GradientDrawable focusedBg = (GradientDrawable) drawables[2];
        GradientDrawable unselectableBg = (GradientDrawable) drawables[3];

        defaultBg.setStroke(getResources().getDimensionPixelSize(cornersId), borderColor);
        selectedBg.setStroke(getResources().getDimensionPixelSize(cornersId), borderColor);
        focusedBg.setStroke(getResources().getDimensionPixelSize(cornersId), borderColor);
        unselectableBg.setStroke(getResources().getDimensionPixelSize(cornersId), borderColor);

        defaultBg.setColor(fillColor);
        selectedBg.setColor(pressedColor);
        focusedBg.setColor(pressedColor);
        unselectableBg.setColor(fillColor);
    }

    public void setCornerRadius(float cornerRadius) {
        // Casts the current background, so this only works after setBackgroundColor has installed
        // the selector.
        StateListDrawable selector = (StateListDrawable) getButtonRootView().getBackground().mutate();
        Drawable[] drawables = extractDrawablesFromSelector(selector);

        GradientDrawable defaultBg = (GradientDrawable) drawables[0];
        GradientDrawable selectedBg = (GradientDrawable) drawables[1];
        GradientDrawable focusedBg = (GradientDrawable) drawables[2];
        GradientDrawable unselectableBg = (GradientDrawable) drawables[3];

        defaultBg.setCornerRadius(cornerRadius);
        selectedBg.setCornerRadius(cornerRadius);
        focusedBg.setCornerRadius(cornerRadius);
        unselectableBg.setCornerRadius(cornerRadius);
    }

    private Drawable[] extractDrawablesFromSelector(StateListDrawable selector) {
        // Returns the selector's child drawables in resource order. These are the same objects the
        // selector draws, so changing them changes the button.
        return ((DrawableContainer.DrawableContainerState) selector.getConstantState()).getChildren();
    }
}
