/*
 * Recycler indicator that shows a podcast widget item in a minimal banner cell. It builds banner
 * parameters for the section and widget id, creates the cell, and applies the parameters once in
 * initCell. refreshCell then binds the play label, title, play control, subtitle, info text,
 * background image and author avatar from the item's sound. The BaseUIParameters methods only cast
 * and forward, so parameters must be CommonListCellBaseUIParameters, and
 * WPodcastBannerMinimalUIParameters for refresh.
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
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerMinimalCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters;

public class GBWidgetPodcastBannerMinimalIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Builds new banner parameters on every call from the section id and this item's widget
        // id.
        return new WPodcastBannerMinimalUIParameters().generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // The parent is ignored; the cell is created from the context only.
        return new WPodcastBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        // Casts and forwards to the typed initCell.
        initCell(holder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WPodcastBannerMinimalCell view = (WPodcastBannerMinimalCell) holder.itemView;
        // The parameters are cast to the widget base type that the cell's initUI takes.
        view.initUI((WidgetCommonBaseUIParameters)uiParameters);

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int viewType) {
        // Casts and forwards to the typed refresh below.
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, viewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int viewType) {
        // The base refresh runs first, then this cell's views are bound.
        super.refreshCell(holder, adapter, uiParameters, position, viewType);
        final WPodcastBannerMinimalCell view = (WPodcastBannerMinimalCell) holder.itemView;
        WPodcastBannerMinimalUIParameters parameters = (WPodcastBannerMinimalUIParameters) uiParameters;

        // The play label is set from Languages on every refresh.
        view.getViewPlayText().setText(Languages.getPlay());

        // Title
        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // The title font size falls back to 25 when it is not positive: a size of 0 gives 25,
            // and a size of 30 stays 30.
            int size = parameters.mUneTitleFont.getSize() > 0 ? parameters.mUneTitleFont.getSize() : 25;
            view.getViewTitleText().configurePremiumItem(size, new SpannableString((getObjectData().getGbSound().getTitle())).toString());

            // A subscription item shows the play control only if it is the full version;
            // non-subscription items always show it.
            if(!getObjectData().getGbSound().isFullVersion()) {
                view.getViewPlayContainer().setVisibility(View.GONE);
            } else {
                view.getViewPlayContainer().setVisibility(View.VISIBLE);
            }
        } else {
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
        // The info text depends on the same mShowInfos flag as the subtitle, so turning that flag
        // off hides both; it also needs a non-null string per Utils.
        if (Utils.isStringNonNull(item) && uiParameters.mShowInfos) {
            view.getViewText().setVisibility(View.VISIBLE);
            view.getViewText().setText(item);
        } else {
            view.getViewText().setVisibility(View.GONE);
        }

        // The background is loaded without a URL check and without a visibility change, through
        // the cache with a fade-in.
        GBImageLoader.Companion.init().url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                .displayInto(view.getViewBackgroundImage())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        //Author
        if (parameters.mEnableAuthorAvatar) {
            view.getViewImageAuthor().setVisibility(View.VISIBLE);
            view.getViewImageAuthor().setAvatarUI(getObjectData().getGbSound().getAuthorAvatarUrl(), getObjectData().getGbSound().getAuthor());
        } else {
            view.getViewImageAuthor().setVisibility(View.GONE);
        }
    }
}
