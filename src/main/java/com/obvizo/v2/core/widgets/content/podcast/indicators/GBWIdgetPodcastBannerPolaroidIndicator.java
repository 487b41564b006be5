/*
 * Recycler indicator that shows a podcast widget item in a polaroid banner cell. getUIParameters
 * builds banner parameters for the section and this item's widget id, getViewCell makes a new
 * cell, and initCell applies those parameters to it. refreshCell then binds the item's sound to
 * it: title, play control, subtitle, info text, thumbnail and author avatar. The BaseUIParameters
 * overloads only cast and forward, so the parameters must be CommonListCellBaseUIParameters, and
 * the WPodcastBannerPolaroidUIParameters subtype for refresh, or a ClassCastException follows.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerPolaroidCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerPolaroidCell.WPodcastBannerPolaroidUIParameters;

public class GBWIdgetPodcastBannerPolaroidIndicator extends  GBWidgetPodcastBaseIndicator {

    public GBWIdgetPodcastBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public WPodcastBannerPolaroidUIParameters getUIParameters(String sectionId) {
        // New parameters are built on every call, keyed by the section id and this item's widget
        // id.
        return new WPodcastBannerPolaroidUIParameters().generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // The parent is not used, and the cell is created with the context alone.
        return new WPodcastBannerPolaroidCell(context);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters widgetUiParameters) {
        ((WPodcastBannerPolaroidCell)holder.itemView).initUI((WidgetCommonBaseUIParameters) widgetUiParameters);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters uiParameters,
                            int position,
                            int viewType) {
        // The base refresh runs first; the bindings below then set this cell's own views.
        super.refreshCell(holder, adapter, uiParameters, position, viewType);
        final WPodcastBannerPolaroidCell view = (WPodcastBannerPolaroidCell)holder.itemView;
        final WPodcastBannerPolaroidUIParameters widgetUiParameters = (WPodcastBannerPolaroidUIParameters) uiParameters;

        // Title
        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // The title font size falls back to 28 when it is not positive: a size of 0 gives 28,
            // and a size of 32 stays 32.
            int size = widgetUiParameters.mUneTitleFont.getSize() > 0 ? widgetUiParameters.mUneTitleFont.getSize() : 28;
            view.getViewTitleText().configurePremiumItem(size, new SpannableString((getObjectData().getGbSound().getTitle())).toString());

            // A subscription item hides the play control unless it is the full version; every
            // non-subscription item shows it.
            if(!getObjectData().getGbSound().isFullVersion()) {
                view.getViewPlayContainer().setVisibility(View.GONE);
            } else {
                view.getViewPlayContainer().setVisibility(View.VISIBLE);
            }

        } else {
            // Items not offered by subscription use the configurePremiumItem overload that takes
            // no size.
            view.getViewTitleText().configurePremiumItem(new SpannableString((getObjectData().getGbSound().getTitle())).toString());
            view.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // Subtitle
        if (uiParameters.mShowInfos) {
            view.getViewSubtitleText().setVisibility(View.VISIBLE);
            view.getViewSubtitleText().setText(getStrText());
        } else {
            view.getViewSubtitleText().setVisibility(View.GONE);
        }

        // Infos
        String item = getObjectData().getGbSound().formatSubtitleWithInfosContentType(
                getObjectData().getParentWidgetSectionId(),
                WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        // The info line needs both a non-null string per Utils and mShowText, so it is controlled
        // separately from the subtitle.
        if (Utils.isStringNonNull(item) && widgetUiParameters.mShowText) {
            view.getViewInfosText().setVisibility(View.VISIBLE);
            view.getViewInfosText().setText(item);
        } else {
            view.getViewInfosText().setVisibility(View.GONE);
        }

        // Image
        if (Utils.isStringNonNull(getObjectData().getGbSound().getXLargeThumbnailByDensity())) {
            view.getViewThumbnailImage().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init().url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                    .displayInto(view.getViewThumbnailImage())
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            view.getViewThumbnailImage().setVisibility(View.GONE);
        }

        // Author
        if (widgetUiParameters.mEnableAuthorAvatar) {
            view.getViewImageAuthor().setVisibility(View.VISIBLE);
            view.getViewImageAuthor().setAvatarUI(getObjectData().getGbSound().getAuthorAvatarUrl(), getObjectData().getGbSound().getAuthor());
        } else {
            view.getViewImageAuthor().setVisibility(View.GONE);
        }
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        // Casts and forwards to the typed overload above.
        initCell(holder, (CommonListCellBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int viewType) {
        // Casts and forwards to the typed refresh, which needs the polaroid parameters subtype.
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, viewType);
    }


}
