/*
 * Renders one GBPush as a row in a recycler list by pairing it with a PushListV3Cell. The adapter
 * gets the cell view from getViewCell and per-section styling from getUIParameters. initCell
 * styles the cell once, and refreshCell fills in the date and message and sets a click handler. On
 * click the handler builds a link, offers it to GBLinksManager, and opens the internal browser if
 * the manager does not handle it. Both overrides cast the generic parameters to
 * PushListV3CellUIParameters, so the adapter must pass objects built by getUIParameters.
 */
package com.obvizo.v2.classicV3.core.users.push.indicator

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.core.users.push.views.PushListV3Cell
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

class PushListV3Indicator(dataObject: GBPush) : GBRecyclerViewIndicator(dataObject) {
    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
        // The cast throws ClassCastException if another BaseUIParameters subtype is passed.
        initCell(holder, uiParameters as PushListV3Cell.PushListV3CellUIParameters?)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {
        refreshCell(holder, adapter, uiParameters as PushListV3Cell.PushListV3CellUIParameters?, position, rankInRow)
    }

    /**
     * When the holder's view is a PushListV3Cell, parameters must be non-null, or the !! throws. A
     * missing holder or view skips the call entirely.
     */
    fun initCell(holder: GBRecyclerViewHolder?, parameters: PushListV3Cell.PushListV3CellUIParameters?) {
        (holder?.view as PushListV3Cell?)?.initUI(parameters!!)
    }

    fun refreshCell(
        holder: GBRecyclerViewHolder?,
        adapter: GBBaseRecyclerAdapter?,
        parameters: PushListV3Cell.PushListV3CellUIParameters?,
        position: Int,
        viewType: Int
    ) {
        // mPushDate and mPushTitle are lateinit fields assigned in initUI, so initCell must have
        // run on this cell before refreshCell reads them.
        val cell = holder?.view as PushListV3Cell?

        cell?.mPushDate?.text = (objectData as GBPush).getFormattedDate(cell?.context)
        cell?.mPushTitle?.text = (objectData as GBPush).message

        // The listener is replaced on every refresh, and it reads objectData when the click
        // happens, not when the listener is bound.
        cell?.setOnClickListener {
            // A section (and optional item) deep link takes precedence over the push URL
            val sectionId = (objectData as GBPush).sectionId
            val itemId = (objectData as GBPush).itemId
            var link = (objectData as GBPush).url
            if (Utils.isStringValid(sectionId)) {
                // For example, sectionId "12" with itemId "7" gives DEEP_LINKING_CUSTOM_SCHEME
                // followed by "section=12&item=7". A valid itemId with no valid sectionId is
                // ignored.
                link = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId
                if (Utils.isStringValid(itemId)) link += "&item=" + itemId
            }
            // With no section and no valid push URL, the click does nothing.
            if (!Utils.isStringValid(link))
                return@setOnClickListener

            // If the context is not an Activity, the && short-circuits and nothing opens. The
            // browser opens only when processInternalLink returns false.
            if ((cell.context is Activity) && !GBLinksManager.instance().processInternalLink(
                    link,
                    GBLinkContextBundle.createSectionContext(cell.context, link, parameters?.sectionId)
                )
            )
                IntentUtils.openInternalBrowser(null, link, WeakReference(cell.context as Activity))
        }
    }

    /**
     * Requires a non-null context, or the !! throws.
     */
    override fun getViewCell(context: Context?, parent: ViewGroup?) = PushListV3Cell(context!!)

    /**
     * The text font styles the date and the title font styles the message, both read for the given
     * section.
     */
    override fun getUIParameters(sectionId: String?) =
        PushListV3Cell.PushListV3CellUIParameters(
            sectionId,
            Settings.getGbsettingsSectionsPushTextfont(sectionId),
            Settings.getGbsettingsSectionsPushTitlefont(sectionId),
            Settings.getGbsettingsSeparatorcolor()
        )
}
