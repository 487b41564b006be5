/*
 * Binds one GBMaps item to a MapsListSplitCell row: a thumbnail with title, subtitle, address and
 * distance. The generic overrides cast and forward to typed overloads. initCell only builds the
 * view, and refreshCell does all the data binding. After the texts are set, refreshCell shares a
 * fixed line budget between the title and the subtitle. It then sets borders, the divider and the
 * top padding from the row's index among the adapter's items.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell.MapsListSplitCellUIParams
import com.obvizo.v2.data.Settings

class MapsListSplitCellIndicator(item: GBMaps) : GBRecyclerViewIndicator(item) {
    override fun getUIParameters(sectionId: String): MapsListSplitCellUIParams {
        return MapsListSplitCellUIParams().generateParameters(sectionId)
    }

    override fun getViewCell(context: Context, group: ViewGroup?): MapsListSplitCell {
        return MapsListSplitCell(context)
    }

    @SuppressLint("RestrictedApi")
    override fun initCell(holder: GBRecyclerViewHolder?, parameters: BaseUIParameters?) {
        initCell(holder!!, parameters as MapsListSplitCellUIParams)
    }

    @SuppressLint("RestrictedApi")
    open fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder,
        uiParameters: MapsListSplitCellUIParams
    ) {
        val cell = gbRecyclerViewHolder.getView() as MapsListSplitCell
        cell.initUI(uiParameters)
    }

    @SuppressLint("RestrictedApi")
    override fun refreshCell(
        holder: GBRecyclerViewHolder?,
        adapter: GBBaseRecyclerAdapter?,
        parameters: BaseUIParameters?,
        index: Int,
        extra: Int
    ) {
        // The adapter is also asserted non-null, because the typed refreshCell calls
        // getGBItemsCount on it for borders and the divider.
        refreshCell(holder!!, adapter!!, parameters as MapsListSplitCellUIParams, index, extra)
    }

    /**
     * This is the total line budget handed to the line limiter, shared by the title and the
     * visible subtitle.
     */
    private val TOTAL_TEXT_LINES = 4

    @SuppressLint("RestrictedApi")
    open fun refreshCell(
        viewHolder: GBRecyclerViewHolder,
        adapter: GBBaseRecyclerAdapter,
        uiParameters: MapsListSplitCellUIParams,
        index: Int,
        extra: Int
    ) {
        val cell = viewHolder.view as MapsListSplitCell
        val splitData = objectData as GBMaps

        //Injection infos data
        if (splitData.isAvailableForSubscription) {
            cell.itemTitleView
                .configurePremiumItem(uiParameters.mTitleFont.size, splitData.title)
        } else {
            cell.itemTitleView
                .configurePremiumItem(splitData.title)
        }

        val subtitlesTemplate =
            Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId)
        var subtitle: String? = null
        // The subtitle follows the same rule as in the visual cell, except that the flag checked
        // is mShowInfos.
        if (uiParameters.mShowInfos && Utils.isStringValid(subtitlesTemplate) && Utils.isStringValid(
                splitData.replaceTagsInString(subtitlesTemplate).also { subtitle = it }
            )
        ) {
            cell.subtitle.visibility = View.VISIBLE
            cell.subtitle.text = subtitle
        } else {
            cell.subtitle.visibility = View.GONE
        }

        //addresses
        if (uiParameters.mShowAddress) {
            if (Utils.isStringNonNull(splitData.address)) {
                cell.addressContainer.visibility = View.VISIBLE
                cell.address.configureCustomItem(
                    22,
                    UiUtils.generateSettingsColoredIconBitmap(
                        "location",
                        uiParameters.mTextFont.color
                    ),
                    splitData.address
                )
            } else {
                cell.addressContainer.visibility = View.GONE
            }
        }

        // The distance is hidden when the string is invalid, when the section disables distances,
        // or when the item is a subscription item without the full version. It is shown only when
        // all three checks pass.
        if (!Utils.isStringValid(splitData.distanceString) ||
            Settings.getGbsettingsSectionDistancedisabled(
                uiParameters.mSectionId
            ) || (splitData.isAvailableForSubscription && !splitData.isFullVersion)
        ) {
            cell.distance.visibility = View.GONE
        } else {
            cell.distance.visibility = View.VISIBLE
            cell.distance.text = splitData.distanceString
        }

        //title line limitation
        val dynamicLimiter = TextLinesLimiterHandler.TextLinesLimiterBuilder()
            .setObservedView(cell)
            .addRule(cell.itemTitleView.titleView, 0, 3)
            .setMaxLines(TOTAL_TEXT_LINES)

        //Adding common full populated visual to the calculator
        if (cell.subtitle.visibility != View.GONE) dynamicLimiter.addRule(
            cell.subtitle,
            1,
            2
        )

        dynamicLimiter.build()

        //Inject thumbnail
        if (uiParameters.mShowThumb) {
            DataManager.instance()
                .loadItemImage(
                    splitData.getThumbnail(),
                    cell.icon,
                    uiParameters.mDefaultBitmap
                )
        }

        // Left and right borders depend only on their margins. The top border appears only on the
        // first row and the bottom border only on the last. With 5 items, only index 4 can get a
        // bottom border.
        cell.showBorders(
            uiParameters.mMarginLeft > 0,
            uiParameters.mMarginTop > 0 && index == 0,
            uiParameters.mMarginRight > 0,
            uiParameters.mMarginBottom > 0 && index == adapter.getGBItemsCount() - 1
        )

        // Every row except the last gets a divider. With a single item, index 0 is the last row,
        // so it has no divider.
        cell.showDivider(index != adapter.getGBItemsCount() - 1)

        // Both branches set the padding, so the view never keeps padding from an earlier binding.
        // The first row adds the bottom sheet's grapple height on top of the common padding.
        if (index == 0) cell.setCustomTopPadding(
            GBBottomSheet.grappleHeight + cell.resources.getDimensionPixelOffset(
                R.dimen.common_padding
            )
        ) else cell.setCustomTopPadding(cell.resources.getDimensionPixelOffset(R.dimen.common_padding))

    }
}
