package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * GBWidgetItem Use for generate Item in a widget list.<br>
 *
 * Declare the GBWidgetItem that you desire trough the GBWidgetItem Builder.<br>
 *
 * For each Builder the method {@link Builder#build()} is the last that should be called.
 *
 * <p>
 * <u>widgetId :</u> the unique id given to the Builder constructor.
 *
 * <p>
 * <u>setClickListener() :</u> the listener that should be called when the user make Click action.
 *
 * <p>
 * <u>setParentWidgetSectionId() :</u> the id of the widget. it is the tray that contains one or more
 * similar widgetItems (e.g :the carousel widget may contain one or several widgetItems that contains
 * each one a banner).
 *
 * <p>
 * <u>setShouldApplyTopCorners() :</u> for apply or not the following corners parameters of the
 * widget. The default value is false.
 *
 * <p>
 * <u>setShouldApplyBottomCorners() :</u> see method
 * {@link Builder#setShouldApplyTopCorners(boolean)}
 *
 * <p>
 * <u>setShouldApplyLeftCorners() :</u> see method
 * {@link Builder#setShouldApplyTopCorners(boolean)}
 *
 * <p>
 * <u>setShouldApplyRightCorners() :</u> see method
 * {@link Builder#setShouldApplyTopCorners(boolean)}
 *
 * <p>
 * <u>setShowBorderTop() :</u> Boolean to enable the border at the top.
 *
 * <p>
 * <u>setShowBorderBottom() :</u> Boolean to enable the border at the bottom.
 *
 * <p>
 * <u>setShouldApplyMarginTop() :</u> Boolean to enable the margin at the top.
 *
 * <p>
 * <u>setShouldApplyMarginBottom() :</u> Boolean to enable the margin at the bottom.
 *
 * <p>
 * <u>setSpanWidth() :</u> Specifies the part of the screen width to be used by the widget cell: a
 * value of 1 means that the cell will use the entire screen width but a value of 0.5 will represent
 * half of the screen width.
 *
 * <p>
 * <u>setIsFirstItem() :</u> true when it is the first item of the list for the widget indicate.
 *
 * <p>
 * <u>setIsLastItem() :</u> true when it is the last item of the list for the widget indicate.
 *
 * <p>
 * <u>setAutoScrollAuthorized() :</u> true for authorize auto scrolling action, false for disable
 * auto scrolling action. The default value is false.
 */

public class GBWidgetItem {

    private int widgetItemType;
    private String widgetId;
    private String id;
    private String parentWidgetSectionId;
    /**
     * Fraction of the screen width; the default of 1 uses the whole width. It can only be set
     * through Builder.setSpanWidth, which rejects values outside 0 to 1.
     */
    private float spanWidth = 1;

    private boolean showBorderTop = false;
    private boolean shouldApplyTopCorners = false;
    private boolean showBorderBottom = false;
    private boolean shouldApplyBottomCorners = false;
    private boolean shouldApplyLeftCorners = false;
    private boolean shouldApplyRightCorners = false;

    private boolean shouldApplyMarginTop = false;
    private boolean shouldApplyMarginBottom = false;
    private boolean shouldBeginUnderNavbar = false;
    private int widgetRankPosition = 0;
    private int widgetGroupChildPosition = 0;
    private boolean autoScrollAuthorized = false;

    /**
     * Set through the Builder, or by GBWidgetBannerItem on the first and last entries of a
     * carousel list with fewer than 3 items.
     */
    private boolean isFirstItem = false;
    private boolean isLastItem = false;

    private View.OnClickListener clickListener;

    /**
     * These setters are private, so the click listener, id, parent section, span width and widget
     * id can be set only from this class and its Builder.
     */
    private void setClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    private void setId(String id) {
        this.id = id;
    }

    private void setParentWidgetSectionId(String parentId) {
        this.parentWidgetSectionId = parentId;
    }

    private void setSpanWidth(float spanWidth) {
        this.spanWidth = spanWidth;
    }

    private void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getParentWidgetSectionId() {
        return parentWidgetSectionId;
    }

    public float getSpanWidth() {
        return spanWidth;
    }

    public int getWidgetGroupChildPosition() {
        return widgetGroupChildPosition;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public int getWidgetItemType() {
        return widgetItemType;
    }

    public int getWidgetRankPosition() {
        return widgetRankPosition;
    }

    public boolean isAutoScrollAuthorized() {
        return autoScrollAuthorized;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setAutoScrollAuthorized(boolean autoScrollAuthorized) {
        this.autoScrollAuthorized = autoScrollAuthorized;
    }

    public void setFirstItem(boolean isFirstItem) {
        this.isFirstItem = isFirstItem;
    }

    public void setLastItem(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    public void setShouldApplyBottomCorners(boolean shouldApplyBottomCorners) {
        this.shouldApplyBottomCorners = shouldApplyBottomCorners;
    }

    public void setShouldApplyLeftCorners(boolean shouldApplyLeftCorners) {
        this.shouldApplyLeftCorners = shouldApplyLeftCorners;
    }

    public void setShouldApplyMarginBottom(boolean shouldApplyMarginBottom) {
        this.shouldApplyMarginBottom = shouldApplyMarginBottom;
    }

    public void setShouldApplyMarginTop(boolean shouldApplyMarginTop) {
        this.shouldApplyMarginTop = shouldApplyMarginTop;
    }

    public void setShouldApplyRightCorners(boolean shouldApplyRightCorners) {
        this.shouldApplyRightCorners = shouldApplyRightCorners;
    }

    public void setShouldApplyTopCorners(boolean shouldApplyTopCorners) {
        this.shouldApplyTopCorners = shouldApplyTopCorners;
    }

    public void setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
        this.shouldBeginUnderNavbar = shouldBeginUnderNavbar;
    }

    public void setShowBorderBottom(boolean showBorderBottom) {
        this.showBorderBottom = showBorderBottom;
    }

    public void setShowBorderTop(boolean showBorderTop) {
        this.showBorderTop = showBorderTop;
    }

    public void setWidgetGroupChildPosition(int widgetGroupChildPosition) {
        this.widgetGroupChildPosition = widgetGroupChildPosition;
    }

    public void setWidgetItemType(int widgetItemType) {
        this.widgetItemType = widgetItemType;
    }

    public void setWidgetRankPosition(int widgetRankPosition) {
        this.widgetRankPosition = widgetRankPosition;
    }

    public boolean shoudlApplyMarginTop() {
        return shouldApplyMarginTop;
    }

    public boolean shouldApplyBottomCorners() {
        return this.shouldApplyBottomCorners;
    }

    public boolean shouldApplyLeftCorners() {
        return this.shouldApplyLeftCorners;
    }

    public boolean shouldApplyMarginBottom() {
        return shouldApplyMarginBottom;
    }

    public boolean shouldApplyRightCorners() {
        return this.shouldApplyRightCorners;
    }

    public boolean shouldApplyTopCorners() {
        return this.shouldApplyTopCorners;
    }

    public boolean shouldBeginUnderNavbar() {
        return shouldBeginUnderNavbar;
    }

    public boolean showBorderBottom() {
        return showBorderBottom;
    }

    public boolean showBorderTop() {
        return showBorderTop;
    }

    /**
     * Each Builder wraps a single item, and build() returns that same instance, so builder calls
     * made after build() still change the built item. Setters return GBWidgetItem.Builder, so in a
     * subclass builder chain call the subclass setters first; build() returns the base type.
     */
    public static class Builder {

        protected GBWidgetItem itemBuilt;

        /**
         * Used by subclass builders to supply their own item instance, which their setters cast
         * back from itemBuilt.
         */
        public Builder(GBWidgetItem actualItem, String widgetId, int widgetItemType) {
            this.itemBuilt = actualItem;
            this.itemBuilt.setWidgetItemType(widgetItemType);
            this.itemBuilt.setWidgetId(widgetId);
        }

        /**
         * Builds a plain GBWidgetItem with no subclass fields.
         */
        public Builder(String widgetId, int widgetItemType) {
            this.itemBuilt = new GBWidgetItem();
            this.itemBuilt.setWidgetItemType(widgetItemType);
            this.itemBuilt.setWidgetId(widgetId);
        }

        public GBWidgetItem build() {
            return this.itemBuilt;
        }

        public Builder setAutoScrollAuthorized(boolean autoScrollAuthorized) {
            this.itemBuilt.setAutoScrollAuthorized(autoScrollAuthorized);
            return this;
        }

        public Builder setClickListener(View.OnClickListener onClickListener) {
            this.itemBuilt.setClickListener(onClickListener);
            return this;
        }

        public Builder setId(String id) {
            this.itemBuilt.setId(id);
            return this;
        }

        public Builder setIsFirstItem(boolean isFirstItem) {
            this.itemBuilt.setFirstItem(isFirstItem);
            return this;
        }

        public Builder setIsLastItem(boolean isLastItem) {
            this.itemBuilt.setLastItem(isLastItem);
            return this;
        }

        public Builder setParentWidgetSectionId(String id) {
            this.itemBuilt.setParentWidgetSectionId(id);
            return this;
        }

        public Builder setShoulApplyMarginBottom(boolean shouldApply) {
            this.itemBuilt.setShouldApplyMarginBottom(shouldApply);
            return this;
        }

        public Builder setShoulApplyMarginTop(boolean shouldApply) {
            this.itemBuilt.setShouldApplyMarginTop(shouldApply);
            return this;
        }

        public Builder setShouldApplyBottomCorners(boolean shouldApplyBottomCorners) {
            this.itemBuilt.setShouldApplyBottomCorners(shouldApplyBottomCorners);
            return this;
        }

        public Builder setShouldApplyLeftCorners(boolean shouldApplyLeftCorners) {
            this.itemBuilt.setShouldApplyLeftCorners(shouldApplyLeftCorners);
            return this;
        }

        public Builder setShouldApplyRightCorners(boolean shouldApplyRightCorners) {
            this.itemBuilt.setShouldApplyRightCorners(shouldApplyRightCorners);
            return this;
        }

        public Builder setShouldApplyTopCorners(boolean shouldApplyTopCorners) {
            this.itemBuilt.setShouldApplyTopCorners(shouldApplyTopCorners);
            return this;
        }

        public Builder setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
            this.itemBuilt.setShouldBeginUnderNavbar(shouldBeginUnderNavbar);
            return this;
        }

        public Builder setShowBorderBottom(boolean showBorder) {
            this.itemBuilt.setShowBorderBottom(showBorder);
            return this;
        }

        public Builder setShowBorderTop(boolean showBorder) {
            this.itemBuilt.setShowBorderTop(showBorder);
            return this;
        }

        /**
         * Specify the part of the screen width to be used by the widget cell: a value of 1 means that the
         * cell will use the entire screen width but a value of 0.5 will represent half of the screen
         * width
         *
         * @param parts the fraction of the screen width, between 0 and 1
         */
        public Builder setSpanWidth(float parts) {
            // Both bounds are accepted. A value outside 0 to 1 throws and leaves the current span
            // width unchanged.
            if (parts > 1 || parts < 0) {
                throw new IllegalArgumentException("the span width should be a value between 0 and 1");
            } else {
                this.itemBuilt.setSpanWidth(parts);
            }
            return this;
        }
    }

}
