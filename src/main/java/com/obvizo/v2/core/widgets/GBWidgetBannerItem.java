package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * This model class is use for generate a carousel widget item.
 * See {@link GBWidgetItem} class for more details.
 *
 * <p>
 * <u>setDisplayPagerIndicator() :</u> true for display the pager indicator view and false for not
 * display it. The default parameter is false.
 *
 * <p>
 * <u>setSwipeHorizontalEffect() :</u> the default value is SwipeHorizontalEffect.NONE. See
 * {@link GBRecyclerView.SwipeHorizontalEffect} for get possible values and see
 * {@link GBRecyclerView#setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect)} for more
 * details.
 *
 * <p>
 * <u>setWidgetItemsList() :</u> the list of data used for generate the widget.
 * See {@link GBWidgetBannerIndicator} for understand the implementation way.
 *
 * <p>
 * <u>setAutoScrollAuthorized() :</u> true for authorize auto scrolling action, false for disable
 * auto scrolling action. The default value is false.
 *
 * <p>
 * <u>setWidgetHeight() :</u> the default value is zero and the px height should be declared.
 */

public class GBWidgetBannerItem extends GBWidgetItem {

    /**
     * Holds the items shown by the banner list. The setter appends to it, and for the carousel
     * effect the list is expanded in place by repeating its contents.
     */
    private List widgetItemsList = new ArrayList<>();
    private boolean displayPagerIndicator = false;
    private boolean applyPagerBottomMargin = false;
    private boolean onlyVerticalMargin = true;
    private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;
    /**
     * Index scrolled to when the list is first filled; the carousel expansion moves it to the
     * middle of the list.
     */
    private int initialItemPositionSelection = 0;
    private boolean shouldApplyBackgroundColor = true;

    /**
     * Height in px applied to the list; it stays 0 unless set.
     */
    private int widgetHeight = 0;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetBannerItem(){
        super();
    }

    public int getInitialItemPositionSelection() {
        return initialItemPositionSelection;
    }

    public boolean getOnlyVerticalMargin() {
        return onlyVerticalMargin;
    }

    public boolean getShouldApplyWidgetBackgroundColor() {
        return shouldApplyBackgroundColor;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public int getWidgetHeight() {
        return widgetHeight;
    }

    public List getWidgetItemsList() {
        return widgetItemsList;
    }

    public boolean isApplyIndicatorBottomMargin() {
        return applyPagerBottomMargin;
    }

    public boolean isDisplayPagerIndicator() {
        return displayPagerIndicator;
    }

    /**
     * Use for change the indicator's bottom margin behavior. If true, the indicator's bottom margin
     * will be the bottom margin of the common UIParameters, otherwise it will be zero.
     *
     * @param applyPagerBottomMargin true for apply the bottom margin to the indicator
     * @see WidgetBannerCell#setPagerBottomMargin(int)
     */
    public void setApplyIndicatorBottomMargin(boolean applyPagerBottomMargin) {
        this.applyPagerBottomMargin = applyPagerBottomMargin;
    }

    public void setDisplayPagerIndicator(boolean displayPagerIndicator) {
        this.displayPagerIndicator = displayPagerIndicator;
    }

    public void setInitialItemPositionSelection(int initialItemPositionSelection) {
        this.initialItemPositionSelection = initialItemPositionSelection;
    }

    public void setOnlyVerticalMargin(boolean onlyVerticalMargin) {
        this.onlyVerticalMargin = onlyVerticalMargin;
    }

    /**
     * Use for define the type of horizontal scrolling effect that we desire.
     *
     * @param swipeHorizontalEffect the horizontal scrolling effect
     * @see GBRecyclerView#setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect)
     */
    public void setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
        this.mSwipeHorizontalEffect = swipeHorizontalEffect;

        // Runs the expansion again, so the effect and the list can be set in either order and the
        // carousel list still gets expanded.
        updateWidgetItemsList();
    }

    // For the carousel effect, repeats the items so the list can be swiped in a loop starting from the middle,
    // or flags the first and last items when there are fewer than 3.
    private void updateWidgetItemsList() {

        // Effects other than the carousel leave the list untouched.
        if (getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT && widgetItemsList != null) {
            int originalSize = widgetItemsList.size();

            // Doubles the list until it holds at least 1000 items; with 3 items it grows 3, 6,
            // ..., 384, 768, 1536. A list that already holds 1000 or more, including one expanded
            // earlier, is not grown again.
            if (originalSize >= 3)
                while (widgetItemsList.size() < 1000) {
                    // A size above 500 can occur only in the last round, since doubling it reaches
                    // 1000. The position then becomes exactly half the final size, which is a copy
                    // of item 0. With 3 items that is index 768 of 1536. If the last round starts
                    // at exactly 500, the position is left unchanged.
                    if (widgetItemsList.size() > 500.0) {
                        setInitialItemPositionSelection(widgetItemsList.size());
                    }
                    // Adding the list to itself appends its current contents, doubling it. The
                    // same item objects are repeated, not copied.
                    widgetItemsList.addAll(widgetItemsList);
                }
            else if (widgetItemsList != null && !widgetItemsList.isEmpty()) {
                // With 1 or 2 items nothing is repeated. The items must be GBWidgetItem instances
                // to be flagged, and a single item gets both flags.
                GBWidgetItem Ifirst = (GBWidgetItem) widgetItemsList.get(0);
                GBWidgetItem Ilast = (GBWidgetItem) widgetItemsList.get(widgetItemsList.size() - 1);

                if (Ifirst != null) {
                    Ifirst.setFirstItem(true);
                }
                if (Ilast != null) {
                    Ilast.setLastItem(true);
                }
            }
        }
    }

    public void setWidgetHeight(int widgetHeight) {
        this.widgetHeight = widgetHeight;
    }

    /**
     * Appends to the current list rather than replacing it; a null argument throws
     * NullPointerException from addAll.
     */
    public void setWidgetItemsList(List widgetItemsList) {
        this.widgetItemsList.addAll(widgetItemsList);
        updateWidgetItemsList();
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call the banner setters first in a chain
     * and cast the result of build() to GBWidgetBannerItem.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetBannerItem(), widgetId, widgetItemType);
        }

        /**
         * Use for change the indicator's bottom margin behavior. If true, the indicator's bottom margin
         * will be the bottom margin of the common UIParameters, otherwise it will be zero.
         *
         * @param applyIndicatorBottomMargin true for apply the bottom margin to the indicator
         * @return this builder
         */
        public Builder setApplyIndicatorBottomMargin(boolean applyIndicatorBottomMargin) {
            ((GBWidgetBannerItem) itemBuilt).setApplyIndicatorBottomMargin(applyIndicatorBottomMargin);
            return (Builder) this;
        }

        public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
            ((GBWidgetBannerItem) itemBuilt).setDisplayPagerIndicator(displayPagerIndicator);
            return (Builder) this;
        }

        public Builder setOnlyVerticalMargin(boolean onlyVerticalMargin) {
            ((GBWidgetBannerItem) itemBuilt).setOnlyVerticalMargin(onlyVerticalMargin);
            return (Builder) this;
        }

        public Builder setShouldApplyWidgetBackgroundColor(boolean shouldApplyBackgroundColor) {
            ((GBWidgetBannerItem) itemBuilt).shouldApplyBackgroundColor = shouldApplyBackgroundColor;
            return (Builder) this;
        }

        /**
         * Use for define the type of horizontal scrolling effect that we desire.
         *
         * @param swipeEffect the horizontal scrolling effect
         * @return this builder
         * @see GBRecyclerView#setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect)
         */
        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeEffect) {
            ((GBWidgetBannerItem) itemBuilt).setSwipeHorizontalEffect(swipeEffect);
            return (Builder) this;
        }

        public Builder setWidgetHeight(int widgetHeight) {
            ((GBWidgetBannerItem) itemBuilt).setWidgetHeight(widgetHeight);
            return (Builder) this;
        }

        public Builder setWidgetItemsList(List widgetItemsList) {
            ((GBWidgetBannerItem) itemBuilt).setWidgetItemsList(widgetItemsList);
            return (Builder) this;
        }
    }

}
