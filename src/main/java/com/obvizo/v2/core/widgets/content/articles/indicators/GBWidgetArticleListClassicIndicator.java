/*
 * Renders one article into a WArticleListClassicCell using the plain WidgetCommonBaseUIParameters.
 * On each bind the title is set with or without a premium size, the infos line is shown only when
 * enabled and Utils.isStringNonNull accepts the formatted text, and the medium thumbnail is either
 * loaded or hidden. Borders, margins and widget corners are then applied through the base class,
 * and the bottom divider is chosen from the item's position and the widget's background shape. The
 * infos format comes from WidgetsSettings by widget id, not from the parameters.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListClassicCell;

/**
 * Classic list row for one article: thumbnail, title and infos line, with borders, margins, widget
 * corners and a bottom divider.
 */
public class GBWidgetArticleListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleListClassicIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public GBWidgetArticle getObjectData() {
        return (GBWidgetArticle) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(final String widgetGUID) {
        // Generic parameters keyed by GUID and widget id; the title font, thumbnail flag, default
        // bitmap and background shape read in refreshCell all come from them.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(widgetGUID, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(final Context context, final ViewGroup parent) {
        return new WArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters basesUIParams) {
        // Bridges the adapter's generic call to the typed overload; the cast throws on any other
        // parameter type.
        initCell(viewHolder, (CommonListCellBaseUIParameters) basesUIParams);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters basesUIParams) {
        WArticleListClassicCell viewCell = (WArticleListClassicCell) viewHolder.itemView;
        // The cell only needs the common parameters, so no cell-specific parameter type is
        // involved.
        viewCell.initUI((WidgetCommonBaseUIParameters) basesUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, BaseUIParameters baseUiParams, int cellPosition, int rankInRow) {
        refreshCell(viewHolder, gbAdapter, (CommonListCellBaseUIParameters) baseUiParams, cellPosition, rankInRow);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, CommonListCellBaseUIParameters basesUIParams, int cellPosition, int rankInRow) {
        // The base binding runs first, before the title, infos and image are filled.
        super.refreshCell(viewHolder, gbAdapter, basesUIParams, cellPosition, rankInRow);
        WArticleListClassicCell viewCell = (WArticleListClassicCell) viewHolder.itemView;

        // Every field below is read from the wrapped GBArticle, not from the widget item.
        GBArticle article = getObjectData().getGbArticle();

        //Title
        if (article.isAvailableForSubscription()) {
            // A font size of 0 or less counts as unset and falls back to 20.
            int textSize = basesUIParams.mTitleFont.getSize() > 0 ? basesUIParams.mTitleFont.getSize() : 20;
            // Example: a title font size of 16 gives 16, while a size of 0 gives the fallback of
            // 20.
            viewCell.mItemTitleView.configurePremiumItem(textSize, article.getTitle());
        } else {
            // Without a size argument, the title view keeps its own text size.
            viewCell.mItemTitleView.configurePremiumItem(article.getTitle());
        }

        //Infos
        String infosText = article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The infos text is formatted even when mShowInfos is off; an empty result hides the line
        // just as the flag does.
        if (basesUIParams.mShowInfos && Utils.isStringNonNull(infosText)) {
            viewCell.mSubtitle.setVisibility(View.VISIBLE);
            viewCell.mSubtitle.setText(infosText);
        } else {
            viewCell.mSubtitle.setVisibility(View.GONE);
        }

        //Image
        if (basesUIParams.mShowThumb) {
            // Loads the medium thumbnail into the row image, with mDefaultBitmap as the default
            // bitmap and a fade plugin.
            GBImageLoader.Companion.init()
                    .url(article.getMediumThumbnailByDensity())
                    .displayInto(viewCell.mImage)
                    .defaultBitmap(basesUIParams.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            // Only hides the image; no load is started in this branch.
            viewCell.mImage.setVisibility(View.GONE);
        }

        // ##### Borders & Margins ######
        manageBorders(viewCell, basesUIParams);
        // Margins are applied after the borders and before the corners, all with the same
        // parameters.
        manageMargins(viewCell, basesUIParams);
        // Corners are applied per row, from the same parameters as the borders and margins.
        manageWidgetCorners(viewCell, basesUIParams);

        // The bottom divider is hidden only on the last row of a widget whose background shape is
        // not SHARP.
        if (widgetItem.isLastItem() && basesUIParams.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            // Example: the last row of a widget whose shape is not SHARP has no divider, while a
            // SHARP widget keeps it on every row, the last included.
            viewCell.showBottomDivider(false);
        } else {
            viewCell.showBottomDivider(true);
        }
    }
}
