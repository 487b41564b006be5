/*
 * Binds one event to a card-style cell in a recycler list. The indicator holds the event, optional
 * grouping info and an animation flag, and creates an EventListCardCell. It fills the cell in two
 * steps: initCell styles it from the section parameters, then refreshCell sets the per-event date,
 * icon, thumbnail, texts, button, borders and click handling. The BaseUIParameters overrides cast
 * to CommonListCellBaseUIParameters and then to EventsListCellUIParameters, so the parameters
 * passed in must be built by getUIParameters or the casts fail. initCell has to run before
 * refreshCell, because the cell only looks up its child views in its initUI.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class EventListCardIndicator extends GBRecyclerViewIndicator {

    /**
     * Event shown by this row; getObjectData returns it and refreshCell reads every displayed
     * value from it.
     */
    private GBEvent gbEvent;
    /**
     * May be null for an ungrouped list; in that case refreshCell always hides the date container.
     */
    private GroupInfo groupInfo;
    /**
     * When true, the row at position 0 ends up with its date container hidden, even if it is the
     * first in its group.
     */
    private boolean enableBulletAnimation;

    public EventListCardIndicator(GBEvent event, @Nullable GroupInfo groupInfo, boolean enableBulletAnimation) {
        this.gbEvent = event;
        this.groupInfo = groupInfo;
        this.enableBulletAnimation = enableBulletAnimation;
    }

    @Nullable
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    @Override
    public GBEvent getObjectData() {
        return gbEvent;
    }

    @Override
    public EventListCardCell.EventsListCellUIParameters getUIParameters(String sectionId) {
        // Builds a new parameter object on each call, reading every value from Settings for the
        // given section.
        return new EventListCardCell.EventsListCellUIParameters().generateParameters(sectionId);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // The parent is not used; the cell inflates its own layout in its constructor and is
        // returned unattached.
        return new EventListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, BaseUIParameters uiParameters) {
        initCell(gbViewHolder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder gbViewHolder, CommonListCellBaseUIParameters uiParameters) {
        // Holders whose item view is not a card cell are skipped without any error.
        if (gbViewHolder != null && gbViewHolder.itemView instanceof EventListCardCell) {
            EventListCardCell eventListCardCell = (EventListCardCell) gbViewHolder.itemView;
            EventListCardCell.EventsListCellUIParameters cellUIParameters = (EventListCardCell.EventsListCellUIParameters) uiParameters;
            // initUI assigns the cell's child view fields, which all the getters used in
            // refreshCell depend on.
            eventListCardCell.initUI(cellUIParameters);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbViewHolder, @NonNull GBBaseRecyclerAdapter gbBaseRecyclerAdapter, BaseUIParameters uiParameters, int itemPosition,
                            int nbElements) {
        refreshCell(gbViewHolder, gbBaseRecyclerAdapter, (CommonListCellBaseUIParameters) uiParameters, itemPosition, nbElements);
    }

    public void refreshCell(GBRecyclerViewHolder gbViewHolder, @NonNull GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParameters, int itemPosition,
                            int nbElements) {
        if (gbViewHolder != null && gbViewHolder.itemView instanceof EventListCardCell) {
            EventListCardCell cell = (EventListCardCell) gbViewHolder.itemView;
            EventListCardCell.EventsListCellUIParameters eventCardUiParameters = (EventListCardCell.EventsListCellUIParameters) uiParameters;
            // Only the first event of a group shows its date. Later rows set the container
            // INVISIBLE rather than GONE, so it still takes up its space in the layout.
            if (getGroupInfo() != null && getGroupInfo().isFirstInTheGroup()) {
                /* configure date container */
                cell.toggleDateContainer(true);
                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), eventCardUiParameters.mBulletDisplay),
                        cell.getDateContainer(), eventCardUiParameters.mDateColor);
            } else {
                cell.toggleDateContainer(false);
            }

            // The all-day icon replaces the day, month and bullet texts only in HOUR bullet mode;
            // showAllDayIcon hides those three views, and hideAllDayIcon hides only the icon.
            if (getObjectData().isAllDay() && eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
                // The icon keyed "all_day" is tinted with the section's date color before being
                // fetched as a bitmap.
                GBIcon gbIcon = new GBIcon("all_day", eventCardUiParameters.mDateColor);

                cell.getAllDayIcon().setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));
                cell.showAllDayIcon();
            } else
                cell.hideAllDayIcon();

            if (eventCardUiParameters.mShowThumb) {
                // Loads the extra-large, density-specific thumbnail, with the section's default
                // bitmap as fallback; the three flags are passed straight to DataManager.
                DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), cell.getImageV(), eventCardUiParameters.mDefaultBitmap,
                        false, true, false);
                cell.getImageV().setVisibility(View.VISIBLE);
            } else {
                cell.getImageV().setVisibility(View.GONE);
            }

            //Title configuration (premium item feature supported)
            if (getObjectData().isAvailableForSubscription())
                cell.getItemTitleView().configurePremiumItem(uiParameters.mTitleFont.getSize(), getObjectData().getTitle());
            else
                cell.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
            cell.getTitleV().setIncludeFontPadding(false);

            // The address row needs both the infos setting and a valid address; otherwise the
            // whole subtitle container, icon included, is set GONE.
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(getObjectData().getAddress())) {
                cell.getSubtitleV().setText(getObjectData().getAddress());
                cell.getSubtitleContainerV().setVisibility(View.VISIBLE);
            } else {
                cell.getSubtitleContainerV().setVisibility(View.GONE);
            }

            // The formatted hour is computed twice, once for the check and once for the text, with
            // the same event and bullet mode.
            if (eventCardUiParameters.mShowInfos && Utils.isStringValid(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay))) {
                cell.getInfosV().setText(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay));
                cell.getInfosV().setVisibility(View.VISIBLE);
            } else {
                cell.getInfosV().setVisibility(View.GONE);
            }

            // The buy button needs both a valid shop URL and the section's buy-button setting.
            if (Utils.isStringValid(getObjectData().getShopUrl()) && Settings.getGbsettingsSectionsBuyButtonEnabled(uiParameters.mSectionId)) {
                cell.getBuyButton().setText(Languages.getBuyTicket());
                cell.getBuyButton().setVisibility(View.VISIBLE);
            } else {
                cell.getBuyButton().setVisibility(View.GONE);
            }

            // A border is drawn only on a side with a positive margin; the top border is limited
            // to the first row and the bottom border to the last. With 5 items and top and bottom
            // margins of 8, position 0 gets a top border, position 4 a bottom border, and
            // positions 1–3 neither.
            cell.showBorders(eventCardUiParameters.mMarginLeft > 0, (itemPosition == 0 && eventCardUiParameters.mMarginTop > 0), eventCardUiParameters.mMarginRight > 0
                    , itemPosition == gbBaseRecyclerAdapter.getGBItemsCount() - 1 && eventCardUiParameters.mMarginBottom > 0);
            // Every row except the last shows a divider.
            cell.showDivider((itemPosition != gbBaseRecyclerAdapter.getGBItemsCount() - 1));
            // The first and last rows get their corners shaped from the section background shape.
            cell.manageCorners(uiParameters.mBackgroundShape, (itemPosition == 0),
                    itemPosition == gbBaseRecyclerAdapter.getGBItemsCount() - 1);

            // Runs after the group check, so it overrides that choice for the first row.
            if (itemPosition == 0 && enableBulletAnimation) {
                cell.toggleDateContainer(false);
            }

            // processLink needs an Activity, so no listener is set when the cell's context is not
            // one.
            if (cell.getContext() instanceof Activity) {
                cell.setOnActionButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shop URL is read when the click happens, from the event this
                        // indicator holds.
                        GBLinksManager.instance().processLink((Activity) cell.getContext(), getObjectData().getShopUrl(), eventCardUiParameters.mSectionId, false);
                    }
                });
            }

            // Apply style for transparent date background.
            if (eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR
                    && (eventCardUiParameters.mDateBackgroundColor == 0
                    || eventCardUiParameters.mDateBackgroundColor == eventCardUiParameters.mCellBackgroundColor)) {
                // Align "NOW!" span at the top center
                LinearLayout lDateContainer = (LinearLayout) cell.getDateContainer();
                // When the date oval is invisible (transparent, or the same color as the cell) in
                // HOUR mode, the date block is pulled to the top with no top padding.
                lDateContainer.setVerticalGravity(Gravity.TOP);
                lDateContainer.setPadding(lDateContainer.getPaddingLeft(), 0, lDateContainer.getPaddingRight(), lDateContainer.getPaddingBottom());
                // All-day events skip this step, because showAllDayIcon has already hidden the
                // bullet view.
                if (!getObjectData().isAllDay()) {
                    GBTextView lNowHour = cell.getDateContainer().findViewById(R.id.event_date_today_bullet);
                    lNowHour.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    lNowHour.setIncludeFontPadding(false);
                }
            }
        }
    }

    /**
     * Grouping data for one row: an index and whether the row opens its group. Only
     * isFirstInTheGroup is read in this file.
     */
    public static class GroupInfo {
        private int groupIndex;
        private boolean isFirstInTheGroup;

        public GroupInfo(int groupIndex, boolean isFirstInTheGroup) {
            this.groupIndex = groupIndex;
            this.isFirstInTheGroup = isFirstInTheGroup;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public boolean isFirstInTheGroup() {
            return isFirstInTheGroup;
        }
    }


}
