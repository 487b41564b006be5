/*
 * A recycler cell for a featured podcast item. Each constructor inflates the podcast layout into
 * the base cell's content container, findViews caches the child views, and initUI styles them from
 * per-widget settings held in the nested parameters class. notifyDataSetChanged only raises a
 * flag. The next pre-draw pass, registered while the view is attached, then caps the subtitle so
 * that title and subtitle together use at most three lines. The standard and under-navbar modes
 * size the image container through the base class with the same height and differ only in the
 * final flag.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPodcastListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell {

	private static final int LAYOUT_ID = R.layout.widget_podcast_list_une_layout;
    private ItemTitleView mItemTitleView;

    /**
     * Adds the title and subtitle fonts to the common widget parameters. initUI casts its argument
     * to this type, so any other WidgetCommonBaseUIParameters subclass fails there with a
     * ClassCastException.
     */
    public static class WidgetPodcastListVisualUIParams extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont, mUneSubtitleFont;

        @Override
        public WidgetPodcastListVisualUIParams generateWidgetParameters(String widgetVersion, String widgetId) {
            // The base fields are filled first, then the two fonts are read for the same widgetId;
            // returning this lets the call be chained directly after new.
            super.generateWidgetParameters(widgetVersion, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);

            return this;
        }
    }

    private ViewGroup viewImageContainer;
    private GBImageView viewImageView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextPlayTxt;
    private FrameLayout viewPlayContainer;

    /**
     * Set by notifyDataSetChanged and cleared by onPreDraw once the subtitle limit has been
     * recomputed. It starts false, so no recomputation happens before data is bound.
     */
    private boolean isDataChanged = false;

    public WPodcastListUneCell(Context context) {
        super(context);

        // The container must already exist from the superclass constructor; inflating with
        // attachToRoot true adds the podcast layout as its child.
        ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, container, true);
    }

    public WPodcastListUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, container, true);
    }

    public WPodcastListUneCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup container = (ViewGroup)findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, container, true);
    }

    @Override
    protected void findViews() {
        viewImageContainer = (ViewGroup)findViewById(R.id.frameWPodcastListUneImageContainer);
        viewImageView = (GBImageView)findViewById(R.id.ivWPodcastListUneImage);
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWPodcastListUneTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPodcastListUneSubtitle);
        viewTextPlayTxt = (GBTextView)findViewById(R.id.tvWPodcastListUnePlayTxt);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    public ViewGroup getViewImageContainer() {
        return viewImageContainer;
    }

    public GBImageView getViewImageView() {
        return viewImageView;
    }

    public FrameLayout getViewPlayContainer() {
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
    public void initStandardMode() {
        // Standard mode passes false as the last argument, and under-navbar mode passes true with
        // the same height resource.
        setupUnderNavbar(viewImageContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), false);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // Cast so the font fields of the nested parameters class can be read.
        WidgetPodcastListVisualUIParams UIparams = (WidgetPodcastListVisualUIParams)params;

        // Image
        viewImageView.setGBSettingsShapeWithRules(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        viewImageView.setBackgroundColor(params.mDefaultThumbColor);

        // Title
        mItemTitleView.initWidgetUI(UIparams.mWidgetId);
        // The 3-line title limit matches the 3-line budget in onPreDraw, so changing one without
        // the other changes how many subtitle lines remain.
        mItemTitleView.getTitleView().setTextSize(22);
        mItemTitleView.getTitleView().setGBSettingsFont(UIparams.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        // Subtitle
        viewTextSubtitle.setGBSettingsFont(UIparams.mUneSubtitleFont);
        // The play label comes from the localized strings rather than the layout.
        viewTextPlayTxt.setText(Languages.getPlay());
    }

    // Line counts are only known after layout, so the subtitle's line limit is set in onPreDraw,
    // registered while attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the same instance added on attach, so the listener does not stay on the tree
        // observer after the view leaves the window.
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void initUnderNavbarMode() {
        setupUnderNavbar(viewImageContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);

    }

    @Override
    public void notifyDataSetChanged() {
        // No measuring here, because line counts are only valid after the next layout; onPreDraw
        // does the work.
        isDataChanged = true;
    }

    @Override
    public boolean onPreDraw() {
        if(isDataChanged && mItemTitleView != null && viewTextSubtitle != null) {
            // The subtitle gets whatever the title leaves of 3 lines: a 2-line title leaves 1
            // line, and a 3-line title leaves 0 lines, which hides the subtitle text.
            final int numberOfReamingLines = 3 - mItemTitleView.getTitleView().getLineCount();

            // Clamped so that a line count above 3 never yields a negative maxLines.
            int numberOfSubtitleLines = numberOfReamingLines < 0 ? 0 : numberOfReamingLines;

            // Setting and invalidating only on a change avoids redrawing the subtitle on every
            // frame.
            if (numberOfSubtitleLines != viewTextSubtitle.getMaxLines()) {
                viewTextSubtitle.setMaxLines(numberOfSubtitleLines);
                viewTextSubtitle.invalidate();
            }

            // Cleared so later frames skip the check until the data changes again.
            isDataChanged = false;
        }

        // Returning true lets the current frame draw; returning false would cancel it.
        return true;
    }
}
