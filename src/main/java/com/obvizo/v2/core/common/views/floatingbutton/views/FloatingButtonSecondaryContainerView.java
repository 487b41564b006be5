/*
 * A row in the floating menu: an optional title next to a floating button, with the same padding
 * above and below taken from a dimension resource. The recycler indicator reads the title and
 * button through the getters and styles them with FloatingButtonSecondaryUIParameters.
 * startAnimation is overridden to animate the two children rather than the container itself.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class FloatingButtonSecondaryContainerView extends RelativeLayout {

    private GBTextView viewTextTitle;
    private FloatingButtonView viewFloatingButton;

    public FloatingButtonSecondaryContainerView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonSecondaryContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonSecondaryContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_secondary_buttons_container, this, true);

        viewTextTitle = (GBTextView) findViewById(R.id.tv_floating_title);
        viewFloatingButton = (FloatingButtonView) findViewById(R.id.btn_floating_button);

        int padding = getResources().getDimensionPixelSize(R.dimen.floating_button_bottom_margin);
        setPadding(0, padding, 0, padding);
    }

    public FloatingButtonView getViewFloatingButton() {
        return viewFloatingButton;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * The super method is not called, so the container itself never animates. The same Animation
     * instance drives both children, which keeps them in sync.
     */
    @Override
    public void startAnimation(Animation animation) {
        viewTextTitle.startAnimation(animation);
        viewFloatingButton.startAnimation(animation);
    }

    /**
     * Title settings for one secondary button, together with the main parameters of the button it
     * wraps.
     */
    public static class FloatingButtonSecondaryUIParameters extends BaseUIParameters {
        public FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams;
        public String mTitle;
        public int mTitleColor;
        public boolean isTitleEnabled;
        public boolean isTitleWithBackground;

        /**
         * Builds a button with no title.
         */
        public FloatingButtonSecondaryUIParameters(FloatingButtonView.FloatingButtonUIParameters pFloatingButtonUIParameters) {
            mFloatingButtonUIParams = pFloatingButtonUIParameters;
            isTitleEnabled = false;
            isTitleWithBackground = false;
        }

        /**
         * Enables the title through setupTitle, with no background.
         */
        public FloatingButtonSecondaryUIParameters(String pTitle, int pcolor, FloatingButtonView.FloatingButtonUIParameters pFloatingButtonUIParameters) {
            mFloatingButtonUIParams = pFloatingButtonUIParameters;
            setupTitle(pTitle, pcolor);
        }

        /**
         * Always clears isTitleWithBackground, so set that flag after calling this and not before.
         */
        public void setupTitle(String pTitle, int pcolor) {
            mTitle = pTitle;
            mTitleColor = pcolor;
            isTitleEnabled = true;
            isTitleWithBackground = false;
        }
    }
}
