/*
 * Builds a classic podcast list row with a left thumbnail, a title and a play control made of a
 * tinted icon and a localised Play label. Its parameters class adds only the play colour to the
 * base values. initUI applies that colour along with the title font and the thumbnail's shape and
 * visibility. Callers must hold the params as WPodcastListClassicCellUIParameters for this styling
 * to run.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastListClassicCell extends WidgetCommonCell {

    private ViewGroup viewLayoutLeftContainer;
    private GBImageView viewImageThumb;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextPlay;
    private GBImageView viewImagePlayIcon;
    private LinearLayout viewPlayContainer;

    private static final int LAYOUT_ID = R.layout.widget_podcast_list_classic_layout;

    public WPodcastListClassicCell(Context context) {
        super(context);

        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, content, true);
    }

    public WPodcastListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, content, true);
    }

    public WPodcastListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, content, true);
    }

    @Override
    protected void findViews() {
        viewLayoutLeftContainer = (ViewGroup)findViewById(R.id.layoutWPodcastListClassicLeftContainer);
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWPodcastListClassicTitle);
        viewTextPlay = (GBTextView)findViewById(R.id.tvWPodcastListClassicPlayTxt);
        viewImageThumb = (GBImageView)findViewById(R.id.ivWPodcastListClassicLeftThumb);
        viewImagePlayIcon = (GBImageView)findViewById(R.id.ivWPodcastListClassicPlayIcon);
        viewPlayContainer = (LinearLayout) findViewById(R.id.ivWPodcastPlayContainer);

    }

    public GBImageView getViewImageThumb() {
        return viewImageThumb;
    }

    public ViewGroup getViewLayoutLeftContainer() {
        return viewLayoutLeftContainer;
    }

    public LinearLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public GBTextView getViewTextPlay() {
        return viewTextPlay;
    }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    /**
     * This is an overload, not an override: Java picks it by the argument's static type, so a call
     * made with a WidgetCommonBaseUIParameters reference reaches only the base initUI and skips
     * everything here.
     */
    public void initUI(WPodcastListClassicCellUIParameters params) {
        super.initUI(params);

        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        viewTextPlay.setTextColor(params.playColor);
        viewTextPlay.setText(Languages.getPlay());

        // SRC_IN tints the icon with the label's colour while keeping the icon's shape, so the
        // icon and label match.
        viewImagePlayIcon.setColorFilter(params.playColor, PorterDuff.Mode.SRC_IN);

        // The left container is always made visible; only the thumbnail inside it is toggled
        // below, so the container stays in place even when the thumbnail is hidden.
        viewLayoutLeftContainer.setVisibility(View.VISIBLE);

        //Thumbnail effects
        viewImageThumb.setGBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShape(params.mWidgetId));

        // The shape comes from settings by widget id and the visibility from the inherited
        // mShowThumb; GONE lets the row reclaim the thumbnail's space.
        if (params.mShowThumb)
            viewImageThumb.setVisibility(View.VISIBLE);
        else
            viewImageThumb.setVisibility(View.GONE);
    }

    public static class WPodcastListClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        /**
         * Stays white until generateWidgetParameters overwrites it with the section's play colour.
         */
        public int playColor = Color.WHITE;

        @Override
        public WPodcastListClassicCellUIParameters generateWidgetParameters(String key, String gbsettingsSectionKey) {

            super.generateWidgetParameters(key, gbsettingsSectionKey);

            // Only the play colour is added here; every other value comes from the base call
            // above.
            playColor = WidgetsSettings.getGbsettingsWidgetsPlayColor(gbsettingsSectionKey);

            return this;
        }
    }
}
