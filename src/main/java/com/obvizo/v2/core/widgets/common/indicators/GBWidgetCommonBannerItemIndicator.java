package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WCommonBannerClassicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerMinimalCell;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerPolaroidCell;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;

/**
 * Base of the banner indicators of one content item (article, video) shown in the banner cells
 * shared with photos. Subclasses give the item and its infos and texts lines; the banner kind,
 * from the constructor, picks the cell:
 * <ul>
 * <li>CLASSIC: card with a square thumbnail above the title and infos line. The first card of the
 * row (top border flag) gets the leading padding.</li>
 * <li>VISUAL: card with the picture, title and infos line. The first and last cards of the row (top
 * and bottom border flags) get the outer padding.</li>
 * <li>MINIMAL: full-screen page with the extra-large thumbnail as background and the title, infos
 * and texts lines and the author avatar over it.</li>
 * <li>POLAROID: full-screen page with the picture framed above the title, infos and texts lines and
 * the author avatar.</li>
 * </ul>
 */
public abstract class GBWidgetCommonBannerItemIndicator extends WidgetBaseIndicator {

    public enum Banner { CLASSIC, VISUAL, MINIMAL, POLAROID }

    private final Banner mBanner;

    protected GBWidgetCommonBannerItemIndicator(GBWidgetItem widgetItem, Banner banner) {
        super(widgetItem);
        mBanner = banner;
    }

    protected abstract GBItem getItem();

    /** The infos line of the item for the widget's infos content type. */
    protected abstract String formatInfos(String infosContentType);

    /** The texts line of the item for the widget's text content type. */
    protected abstract String formatTexts(String textContentType);

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        switch (mBanner) {
            case CLASSIC:
                return new WCommonBannerClassicCell.WCommonBannerClassicCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
            case VISUAL:
                return new WPhotoBannerVisualCell.WidgetPhotoBannerVisualCellUIParams().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
            case MINIMAL:
                return new WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters().generateWidgetBannerParameters_2(sectionId, widgetItem.getWidgetId());
            default:
                return new WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters().generateWidgetBannerParameters_2(sectionId, widgetItem.getWidgetId());
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        switch (mBanner) {
            case CLASSIC:
                return new WCommonBannerClassicCell(context);
            case VISUAL:
                return new WPhotoBannerVisualCell(context);
            case MINIMAL:
                return new WPhotoBannerMinimalCell(context);
            default:
                return new WPhotoBannerPolaroidCell(context);
        }
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        if (mBanner == Banner.CLASSIC) {
            ((WCommonBannerClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters, WCommonBannerClassicCell.THUMB_SQUARE);
        } else {
            ((WidgetCommonCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        switch (mBanner) {
            case CLASSIC:
                refreshClassic((WCommonBannerClassicCell) holder.itemView, parameters);
                break;
            case VISUAL:
                refreshVisual((WPhotoBannerVisualCell) holder.itemView, parameters);
                break;
            case MINIMAL:
                refreshMinimal((WPhotoBannerMinimalCell) holder.itemView, (WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters) parameters);
                break;
            default:
                refreshPolaroid((WPhotoBannerPolaroidCell) holder.itemView, (WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters) parameters);
                break;
        }
    }

    private String getInfosText() {
        return formatInfos(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
    }

    private String getTextsText() {
        return formatTexts(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
    }

    /**
     * Shows text in view when enabled and non-empty; otherwise gives view the hidden visibility.
     */
    private static void showText(GBTextView view, boolean enabled, String text, int hidden) {
        if (enabled && Utils.isStringNonNull(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(hidden);
        }
    }

    private static void showAuthor(AuthorDefaultAvatarView view, boolean enabled, GBItem item) {
        if (enabled) {
            view.setVisibility(View.VISIBLE);
            view.setAvatarUI(item.getAuthorAvatarUrl(), item.getAuthor());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void refreshClassic(WCommonBannerClassicCell cell, CommonListCellBaseUIParameters parameters) {
        GBItem item = getItem();
        showText(cell.mTitle, true, item.getTitle(), View.GONE);
        showText(cell.mSubtitle, parameters.mShowInfos, getInfosText(), View.GONE);
        cell.mDistance.setVisibility(View.GONE);

        GBImageLoader.Companion.init()
                .url(item.getMediumThumbnailByDensity())
                .displayInto(cell.mImage)
                .defaultBitmap(parameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        int padding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        cell.setWidgetPadding(widgetItem.showBorderTop() ? padding : 0, padding, padding, padding);
    }

    private void refreshVisual(WPhotoBannerVisualCell cell, CommonListCellBaseUIParameters parameters) {
        GBItem item = getItem();

        GBImageLoader.Companion.init().url(item.getLargeThumbnailByDensity())
                .displayInto(cell.getViewImage())
                .defaultBitmap(parameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        cell.getViewTextTitle().setTextWithMaxAvailableLines(item.getTitle());
        // INVISIBLE keeps every card of the row at the same height.
        showText(cell.getViewTextSubtitle(), parameters.mShowInfos, getInfosText(), View.INVISIBLE);

        int cellMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int cellFirstMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int topBottomMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // A single card (first and last at once) takes the screen width.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParamsWidget = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            layoutParamsWidget.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(layoutParamsWidget);
            cell.invalidate();

            cell.setWidgetPadding(cellFirstMargin, topBottomMargin, cellFirstMargin, topBottomMargin);
        } else {
            cell.setWidgetPadding(widgetItem.showBorderTop() ? cellFirstMargin : 0, topBottomMargin, cellMargin, topBottomMargin);
        }
    }

    private void refreshMinimal(WPhotoBannerMinimalCell cell, WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters cellParameters) {
        GBItem item = getItem();

        cell.getViewTextTitle().setText(item.getTitle());
        String infosText = getInfosText();
        String textsText = getTextsText();
        // Both lines are reset on every bind, since cells are recycled.
        showText(cell.getViewTextSubtitle(), cellParameters.mShowInfos, infosText, View.GONE);
        showText(cell.getViewTextTexts(), cellParameters.mShowTexts, textsText, View.GONE);

        GBImageLoader.Companion.init().url(item.getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageBackground())
                .defaultBitmap(cellParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin()).loadImage();

        showAuthor(cell.getViewImageAuthor(), cellParameters.mEnableAuthorAvatar, item);
    }

    private void refreshPolaroid(WPhotoBannerPolaroidCell cell, WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters cellParameters) {
        GBItem item = getItem();

        cell.getViewTextTitle().setText(item.getTitle());
        String infosText = getInfosText();
        String textsText = getTextsText();
        showText(cell.getViewTextSubtitle(), cellParameters.mShowInfos, infosText, View.GONE);
        showText(cell.getViewTextInfos(), cellParameters.mShowText, textsText, View.GONE);

        // The picture is optional: without one the view is hidden.
        String imageUrl = item.getXLargeThumbnailByDensity();
        if (Utils.isStringNonNull(imageUrl)) {
            cell.getViewImagePhoto().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init().url(imageUrl)
                    .displayInto(cell.getViewImagePhoto()).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        } else {
            cell.getViewImagePhoto().setVisibility(View.GONE);
        }

        showAuthor(cell.getViewImageAuthor(), cellParameters.mEnableAuthorAvatar, item);
    }
}
