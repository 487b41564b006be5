/*
 * Binds one GlobalActionEntity to an ActionListCell in a recycler list. The generic overrides cast
 * the base holder view and BaseUIParameters to the cell's own types and pass them to the typed
 * initCell and refreshCell. initCell applies colours to the cell. refreshCell fills the text
 * fields, sets click handlers that open the action or store details screens, and picks which
 * optional rows and payload view are visible. Every value comes from getObjectData, which casts
 * the constructor's entity back to GlobalActionEntity.
 */
package com.obvizo.redux.companionapp.core.actions.list.indicators

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class ActionListIndicator(entity: GlobalActionEntity) : GBRecyclerViewIndicator(entity) {

    /**
     * The cast holds because the constructor accepts only a GlobalActionEntity.
     */
    override fun getObjectData(): GlobalActionEntity = super.getObjectData() as GlobalActionEntity

    /**
     * sectionId is ignored, and each call returns a fresh default UIParams with a white background
     * and black text.
     */
    override fun getUIParameters(sectionId: String): ActionListCell.UIParams {
        return ActionListCell.UIParams()
    }

    override fun getViewCell(context: Context, viewGroup: ViewGroup): ActionListCell {
        return ActionListCell(context)
    }

    /**
     * Bridges the base signature to the typed overload; any other BaseUIParameters subtype passed
     * here throws ClassCastException.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, uiParams: BaseUIParameters) {
        initCell(holder, uiParams as ActionListCell.UIParams)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder, adapter: GBBaseRecyclerAdapter?,
                             uiParams: BaseUIParameters, position: Int, rankInRow: Int) {
        refreshCell(holder, adapter, uiParams as ActionListCell.UIParams, position, rankInRow)
    }

    fun initCell(holder: GBRecyclerViewHolder?, uiParams: ActionListCell.UIParams) {
        // A null holder or a null view gives a null cell, so initUI is skipped without error.
        val cell = holder?.view as ActionListCell?
        cell?.initUI(uiParams)
    }

    fun refreshCell(holder: GBRecyclerViewHolder,
                    adapter: GBBaseRecyclerAdapter?,
                    uiParams: ActionListCell.UIParams,
                    position: Int,
                    rankInRow: Int) {
        // The context is captured for the click handlers below; the non-null assertion throws if
        // the holder's view is null.
        val context = (holder.view as ActionListCell?)?.context!!

        (holder.view as ActionListCell?)?.actionCellContainer?.setOnClickListener {
            // The entity is read when the click happens rather than when the listener is set.
            ActionDetailsActivity.startActivity(context, getObjectData().mActionID)
            Intent(context, Unit::class.java)
        }

        (holder.view as ActionListCell?)?.actionTitleView?.setOnClickListener {
            ActionDetailsActivity.startActivity(context, getObjectData().mActionID)
            Intent(context, Unit::class.java)
        }

        (holder.view as ActionListCell?)?.storeTitleView?.setOnClickListener {
            StoreDetailsActivity.startActivity(context, getObjectData().mStoreID)
            Intent(context, Unit::class.java)
        }

        (holder.view as ActionListCell?)?.actionTitleView?.text =
                getObjectData().mActionName

        (holder.view as ActionListCell?)?.storeTitleView?.text =
                getObjectData().mStoreID

        (holder.view as ActionListCell?)?.actionTimestampView?.text =
                TimeParser.timestampParser(getObjectData().mOnCreationTimestamp)

        val payloadJson = getObjectData().mPayloadJSON
        // Both request fields are optional payload entries looked up by key; either may be null.
        val requestType = getObjectData().getPayloadValueForKey("requestType")
        val url = getObjectData().getPayloadValueForKey("requestUrl")

        // A row is shown only for a non-null, non-empty value. The else branch sets GONE because a
        // recycled cell keeps the visibility left by its previous item.
        if (requestType != null && requestType != "") {
            (holder.view as ActionListCell?)?.requestTypeView?.visibility = View.VISIBLE
            (holder.view as ActionListCell?)?.requestTypeView?.text = "HTTP Method : $requestType"
        } else {
            (holder.view as ActionListCell?)?.requestTypeView?.visibility = View.GONE
        }

        if (url != null && url != "") {
            (holder.view as ActionListCell?)?.requestUrlView?.visibility = View.VISIBLE
            (holder.view as ActionListCell?)?.requestUrlView?.text = "URL : $url"
        } else {
            (holder.view as ActionListCell?)?.requestUrlView?.visibility = View.GONE
        }

        // A non-empty JSON payload goes to jsonViewer and hides the plain text view. Otherwise the
        // raw mPayload text is shown and the viewer is hidden, so exactly one of the two is
        // visible.
        if (payloadJson != null && payloadJson != "") {
            (holder.view as ActionListCell?)?.jsonViewer?.visibility = View.VISIBLE
            (holder.view as ActionListCell?)?.payloadTextView?.visibility = View.GONE
            (holder.view as ActionListCell?)?.jsonViewer?.bindJson(payloadJson, false)
        } else {
            (holder.view as ActionListCell?)?.payloadTextView?.visibility = View.VISIBLE
            (holder.view as ActionListCell?)?.jsonViewer?.visibility = View.GONE
            (holder.view as ActionListCell?)?.payloadTextView?.text = getObjectData().mPayload
        }
    }
}
