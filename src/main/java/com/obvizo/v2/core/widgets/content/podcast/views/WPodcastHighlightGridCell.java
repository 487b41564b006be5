/*
 * Builds a grid cell for a highlighted podcast item: a square background image, a title and
 * subtitle, and a play button made of an icon, a label and an underlay view. The nested parameters
 * class reads per-section style values through WidgetsSettings. initUI then applies those values
 * to the views that findViews bound, so findViews must have run before initUI uses those fields.
 * The getters hand the bound views to outside code that fills in the item's content.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Each instance inflates the same layout into mContent from all three constructors, so the set of
 * views is the same whichever constructor the system or calling code uses.
 */
public class WPodcastHighlightGridCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private SquareImageView viewImageBackground;
    private GBImageView viewImagePlayIcon;
    private LinearLayout viewLinearContainer;
    private LinearLayout viewPlayContainer;
    private GBTextView viewTextPlayTxt;
    private View viewUnderPlayIcon;

    private static final int LAYOUT_ID = R.layout.widget_podcast_highlight_grid_cell_layout;

    public WPodcastHighlightGridCell(Context context) {
        super(context);

        // attachToRoot is true, so the inflated layout becomes a child of mContent. The R.id
        // lookups in findViews resolve inside it.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast must match the element type in the layout, or a ClassCastException is thrown
        // here; an id that is not in the layout gives null, which only fails later when initUI
        // uses the field.
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (SquareImageView)findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
        viewImagePlayIcon = (GBImageView)findViewById(R.id.ivWPodcastHighlightPlayIcon);
        viewUnderPlayIcon = findViewById(R.id.ivWPodcastHighlightUnderPlayIcon);
        viewTextPlayTxt = (GBTextView)findViewById(R.id.tvWPodcastHighlightPlayText);
        viewLinearContainer = (LinearLayout)findViewById(R.id.layoutWCommonHighlightGridInfosContainer);
        viewPlayContainer = (LinearLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }


    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBImageView getViewImagePlayIcon() {
        return viewImagePlayIcon;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public LinearLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public GBTextView getViewTextPlayTxt() {
        return viewTextPlayTxt;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // Throws ClassCastException for any other parameter subclass, so callers must build the
        // params with WPodcastHighlightGridUIParameters.generateWidgetParameters.
        WPodcastHighlightGridUIParameters p = (WPodcastHighlightGridUIParameters) params;

        mItemTitleView.initWidgetUI(p.mWidgetId);
        // Title size, weight, line count and gravity are fixed here rather than read from
        // settings: 20sp, bold, at most two lines with an end ellipsis, start-aligned; only the
        // font comes from the params, and it is applied after the bold typeface.
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(p.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGravity(Gravity.START);

        viewTextSubtitle.setGBSettingsFont(p.mSubtitleFont);

        // SRC_IN keeps the icon's alpha shape and replaces its colour with mPlayColor, so the icon
        // matches the label tinted just below.
        viewImagePlayIcon.setColorFilter(p.mPlayColor, PorterDuff.Mode.SRC_IN);

        viewTextPlayTxt.setTextColor(p.mPlayColor);
        viewTextPlayTxt.setText(Languages.getPlay());

        // Exact match only: opaque white (0xFFFFFFFF) hides the underlay, while a near-white or
        // semi-transparent white leaves it shown. INVISIBLE rather than GONE keeps its space, so
        // the play row does not shift.
        boolean isTransparent = p.mPlayColor == Color.WHITE;
        viewUnderPlayIcon.setVisibility(isTransparent ? View.INVISIBLE : View.VISIBLE);

        // The info container is the view given the image effect, chosen by mEffectImage, which
        // stays 0 unless generateWidgetParameters has run.
        UiUtils.generateEffectImageOverlay(p.mEffectImage, viewLinearContainer);

    }

    /**
     * Carries the styling values for one highlight grid widget; fill it with
     * generateWidgetParameters before passing it to initUI.
     */
    public static class WPodcastHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        public int mPlayColor;
        public int mContentAlignGravity;
        public int mTextAlign;
        public int mEffectImage = 0;

        @Override
        public WPodcastHighlightGridUIParameters generateWidgetParameters(String key, String gbsettingsSectionKey) {

            // Base values are read first, so the title and subtitle font assignments below
            // overwrite anything the base call put in those fields.
            super.generateWidgetParameters(key, gbsettingsSectionKey);

            mPlayColor = WidgetsSettings.getGbsettingsWidgetsPlayColor(gbsettingsSectionKey);
            // The fallbacks apply when the section has no value: top-left for the content gravity
            // and 5 for the text alignment.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(gbsettingsSectionKey, Gravity.LEFT | Gravity.TOP);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(gbsettingsSectionKey, 5);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(gbsettingsSectionKey);
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(gbsettingsSectionKey);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(gbsettingsSectionKey);

            // Returning this with the narrowed type lets a caller build the params and pass the
            // result straight to initUI without a cast.
            return this;
        }
    }

}
