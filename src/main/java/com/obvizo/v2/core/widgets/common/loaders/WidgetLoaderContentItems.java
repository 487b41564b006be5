package com.obvizo.v2.core.widgets.common.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the content widget loaders that show one cell per item of one content class, in one of
 * the common layouts: horizontal banners, highlight grids and vertical lists. Each subclass gives
 * the content class, the widget item built for one item and the detail screen an item opens; the
 * layout and its cell item types come from the constructor. Items of other classes are skipped.
 */
public abstract class WidgetLoaderContentItems extends WidgetLoaderContent {

    public enum Layout {
        /** Horizontal list of fixed height, without pager effect or page indicator. */
        BANNER_CLASSIC,
        /** Horizontal list of fixed height, without pager effect or page indicator. */
        BANNER_VISUAL,
        /** Full-screen pager: one page per item, with a page indicator; may begin under the navbar. */
        BANNER_MINIMAL,
        /** Full-screen pager of polaroid cards, with a page indicator. */
        BANNER_POLAROID,
        /** Header tile, then half-width tiles in rows of two. */
        HIGHLIGHT_GRID,
        /** Full-width header tile, then half-width tiles in rows of two; an odd last tile takes the full width. */
        HIGHLIGHT_UNE_GRID,
        LIST_CARD,
        LIST_SPLIT,
        /** Rows with widget corners on the first and last row. */
        LIST_CLASSIC,
        /** Like LIST_CLASSIC, with its own cell type for the first row. */
        LIST_UNE_CLASSIC
    }

    private final Layout mLayout;
    private final Class<? extends GBItem> mItemClass;
    private final int mCellType;
    /** Cell type of the full-width last tile (HIGHLIGHT_UNE_GRID) or of the first row (LIST_UNE_CLASSIC). */
    private final int mOtherCellType;

    /**
     * @param cellTypes the item type of the cells; the two "une" layouts take a second one, for the
     *                  full-width last tile (HIGHLIGHT_UNE_GRID) or the first row (LIST_UNE_CLASSIC)
     */
    protected WidgetLoaderContentItems(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener,
                                       Class<? extends GBItem> itemClass, Layout layout, int... cellTypes) {
        super(context, widgetId, listener);
        mItemClass = itemClass;
        mLayout = layout;
        mCellType = cellTypes[0];
        mOtherCellType = cellTypes.length > 1 ? cellTypes[1] : cellTypes[0];
    }

    /**
     * A builder of the widget item of this content class carrying item, of the given item type.
     */
    protected abstract GBWidgetItem.Builder newItemBuilder(int cellType, GBItem item);

    /**
     * The detail screen opened by a click on the item at position in items.
     */
    protected abstract Intent createDetailIntent(ArrayList items, int position);

    @Override
    protected boolean applyTopBorderToHeader() {
        // Only the vertical lists draw a top border on their header.
        switch (mLayout) {
            case LIST_CARD:
            case LIST_SPLIT:
            case LIST_CLASSIC:
            case LIST_UNE_CLASSIC:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void createGBWidgetItemsFromDataList(List dataList) {
        // Keeps at most mNbItems entries and copies them, so the list captured by the click
        // listeners does not follow later changes to dataList.
        final ArrayList items = new ArrayList(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // Cleared first so each load replaces earlier items instead of appending to them.
        mWidgetItems.clear();
        switch (mLayout) {
            case BANNER_CLASSIC:
            case BANNER_VISUAL:
            case BANNER_MINIMAL:
            case BANNER_POLAROID:
                createBanner(items);
                break;
            case HIGHLIGHT_GRID:
            case HIGHLIGHT_UNE_GRID:
                createGrid(items);
                break;
            default:
                createList(items);
                break;
        }
        // Runs even when the list is empty, so the widget refreshes to show nothing.
        notifyDataRefreshed();
    }

    private void createBanner(ArrayList items) {
        mHeaderOnlyVerticalMargins = true;
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final boolean fixedHeight = mLayout == Layout.BANNER_CLASSIC || mLayout == Layout.BANNER_VISUAL;

        final int firstKept = keptIndex(items, false);
        final int lastKept = keptIndex(items, true);

        final List widgetItemsList = new ArrayList();
        for (int i = 0, l = items.size(); i < l; i++) {
            if (mItemClass.isInstance(items.get(i))) {
                GBWidgetItem.Builder builder = newItemBuilder(mCellType, (GBItem) items.get(i));
                setItemCommons(builder, items, i);
                if (fixedHeight) {
                    // The banner cells read the top and bottom border flags as "first" and
                    // "last" of the row, to pad the list's ends.
                    builder.setShowBorderTop(i == firstKept)
                            .setShowBorderBottom(i == lastKept);
                }
                widgetItemsList.add(builder.build());
            }
        }

        // No banner is added when there is nothing to show; the widget still refreshes to empty.
        if (widgetItemsList.isEmpty()) {
            return;
        }
        GBWidgetBannerItem.Builder banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                .setWidgetItemsList(widgetItemsList);
        switch (mLayout) {
            case BANNER_CLASSIC:
                banner.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_height));
                break;
            case BANNER_VISUAL:
                banner.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height));
                break;
            case BANNER_MINIMAL:
                banner.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                        .setDisplayPagerIndicator(true)
                        .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0));
                break;
            default:
                banner.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                        .setDisplayPagerIndicator(true)
                        .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId));
                break;
        }
        mWidgetItems.add(banner
                .setId(mWidgetId + "_BANNER")
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(true)
                .build());
    }

    private void createGrid(ArrayList items) {
        final boolean une = mLayout == Layout.HIGHLIGHT_UNE_GRID;
        final int size = items.size();
        // With an even count the header tile fills its own row and the items pair up. With an odd
        // count the header is half-width and shares the first row with the first item. In the une
        // grid the header always takes the full width, so pairing starts with the first item.
        final boolean isItemPair = size % 2 == 0;
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if (!items.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, une ? 52 : 51)
                    .setId(mWidgetId)
                    .setSpanWidth(une || isItemPair ? 1f : .5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(!une && size < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the parent section at this widget's subcategory through a deep
                            // link.
                            final String index = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
                                    CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + index, null),
                                    mParentSectionWidgetId, index);
                        }
                    }).build());
        }

        for (int j = 0; j < size; j++) {
            if (mItemClass.isInstance(items.get(j))) {
                // In the une grid the last item of an odd-sized list takes the full width.
                final boolean fullWidth = une && j + 1 == size && !isItemPair;
                GBWidgetItem.Builder builder = newItemBuilder(fullWidth ? mOtherCellType : mCellType, (GBItem) items.get(j))
                        .setSpanWidth(fullWidth ? 1f : .5f)
                        .setShoulApplyMarginTop(!une && j == 0 && !isItemPair && !headerEnabled)
                        .setShoulApplyMarginBottom(une ? j == size - 1 || (isItemPair && j == size - 2)
                                : j == size - 1 || j == size - 2);
                setItemCommons(builder, items, j);
                mWidgetItems.add(builder.build());
            }
        }
    }

    private void createList(ArrayList items) {
        final boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final boolean une = mLayout == Layout.LIST_UNE_CLASSIC;
        final boolean corners = une || mLayout == Layout.LIST_CLASSIC;
        final int firstKept = keptIndex(items, false);
        final int lastKept = keptIndex(items, true);

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if (mItemClass.isInstance(items.get(i))) {
                final boolean first = i == firstKept;
                final boolean last = i == lastKept;
                GBWidgetItem.Builder builder = newItemBuilder(une && first ? mOtherCellType : mCellType, (GBItem) items.get(i))
                        .setSpanWidth(1f)
                        .setShowBorderTop(first && !displayHeader)
                        .setShowBorderBottom(last)
                        .setShoulApplyMarginTop(first && !displayHeader)
                        .setShoulApplyMarginBottom(last)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i));
                if (une) {
                    builder.setIsFirstItem(first);
                }
                if (mLayout != Layout.LIST_CARD) {
                    builder.setIsLastItem(last);
                }
                if (corners) {
                    builder.setShouldApplyTopCorners(first)
                            .setShouldApplyBottomCorners(last)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true);
                }
                setItemCommons(builder, items, i);
                mWidgetItems.add(builder.build());
            }
        }
    }

    /**
     * Index of the first (or the last) item of mItemClass in items, -1 when there is none; items of
     * another class are skipped by the builders.
     */
    private int keptIndex(ArrayList items, boolean last) {
        int found = -1;
        for (int i = 0, l = items.size(); i < l; i++) {
            if (mItemClass.isInstance(items.get(i)) && (found < 0 || last)) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sets the id, the parent section and the click listener opening the detail screen of the
     * item at itemPosition in items (the copy the click listeners capture).
     */
    private void setItemCommons(GBWidgetItem.Builder builder, final ArrayList items, final int itemPosition) {
        builder.setId(((GBItem) items.get(itemPosition)).getId())
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = createDetailIntent(items, itemPosition);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                });
    }
}
