/*
 * Binds one product's details to a ProductSubscriptionView cell. The product's settings id is
 * looked up in the app-info store and used as the key for the title, description and button texts
 * in Settings; tokens in those texts are filled from the product details. Tapping the button
 * starts the subscription process for this product. Spacing depends on the cell's position and on
 * whether the list is horizontal. refreshCell resets every value it sets, because recycled views
 * may still hold another position's spacing or listener.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

/**
 * isHorizontalDisplay is passed to initUI, and in refreshCell it decides which spacing branch
 * runs.
 */
class SubscriptionProductIndicator(dataObject: GBProductDetails,
                                   private val isHorizontalDisplay : Boolean) : GBRecyclerViewIndicator(dataObject) {

    override fun getObjectData(): GBProductDetails = super.getObjectData() as GBProductDetails

    override fun getViewCell(context: Context?, parent: ViewGroup?): ProductSubscriptionView = ProductSubscriptionView(context!!)

    /**
     * Casting to a nullable view skips a null holder, but a holder whose view is of another type
     * throws.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, uiParams: BaseUIParameters?) {
        (holder?.view as ProductSubscriptionView?)?.initUI(objectData.productId, isHorizontalDisplay)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParams: BaseUIParameters?, position: Int, section: Int) {
        // The settings id falls back to an empty string when the store has no entry for the
        // product or its settings id is null. The store state and appInfo themselves must be
        // non-null.
        val productSubscriptionView = holder?.view as ProductSubscriptionView?

        val productSettingsId =  if ((ClassicAppInfoStoreManagement.stateData as AppInfoState?)!!.appInfo!!.products[objectData.productId] != null
                && (ClassicAppInfoStoreManagement.stateData as AppInfoState?)!!.appInfo!!.products[objectData.productId]!!.productSettingsId != null) (ClassicAppInfoStoreManagement.stateData as AppInfoState?)!!.appInfo!!.products[objectData.productId]!!.productSettingsId!! else ""

        productSubscriptionView?.mTitle?.text = SubscriptionTokenUtils.replaceTokenInSubscriptionString(Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(productSettingsId), objectData)

        val description = Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(productSettingsId)
        // This is true when the description uses the trial token but the product has no trial
        // period. The description is then blanked instead of showing an empty trial value, and the
        // description view is hidden below.
        val trialPeriod = description.contains(SubscriptionTokenUtils.TRIAL_ABO_TOKEN) && objectData.trialPeriod.isEmpty()

        val formattedDescription = if (!trialPeriod) {
            SubscriptionTokenUtils.replaceTokenInSubscriptionString(description, objectData)
        } else {
            ""
        }

        // The receiver may be null, so both assignments use safe calls.
        with(productSubscriptionView?.mDescription) {
            this?.visibility = if(formattedDescription.isNotEmpty()) View.VISIBLE else View.GONE
            this?.text = formattedDescription
        }

        productSubscriptionView?.mButton?.setText(SubscriptionTokenUtils.replaceTokenInSubscriptionString(Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(productSettingsId), objectData))
        // The listener is set again on every refresh, so a recycled view starts the subscription
        // for the product it currently shows.
        productSubscriptionView?.mButton?.setOnClickListener {
            GBSubscriptionManager.initSubscriptionProcess(productSubscriptionView?.context!!, objectData.productId)
        }

        // In a vertical list, every cell after the first gets 5dp of top padding. When shadows are
        // off, its container also gets a landing_small_padding top margin. The first cell is
        // zeroed. The container's layoutParams must be RelativeLayout.LayoutParams, or the cast
        // throws.
        if(!isHorizontalDisplay){
            if(position > 0) {
                productSubscriptionView?.setPadding(0, UiUtils.convertDpToPixel(5f), 0, 0)
                if (!Settings.getGbsettingsSubscriptionShadowEnabled())
                    (productSubscriptionView?.mViewContainer?.layoutParams as RelativeLayout.LayoutParams).topMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding)
            } else {
                productSubscriptionView?.setPadding(0, 0, 0, 0)
                if (!Settings.getGbsettingsSubscriptionShadowEnabled())
                    (productSubscriptionView?.mViewContainer?.layoutParams as RelativeLayout.LayoutParams).topMargin = 0
            }
        } else {
            // In a horizontal list, only the first cell gets the common left margin as padding,
            // plus a small left padding on its container. Later cells are reset to 0 and keep the
            // container's other padding sides.
            val margin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin)
            if(position == 0){
                productSubscriptionView?.setPadding(margin, 0, 0, 0)
                productSubscriptionView?.mViewContainer?.let { it.setPadding(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_small_padding), it.paddingTop, it.paddingRight, it.paddingBottom) }
            } else {
                productSubscriptionView?.setPadding(0, 0, 0, 0)
                productSubscriptionView?.mViewContainer?.let { it.setPadding(0, it.paddingTop, it.paddingRight, it.paddingBottom) }
            }
        }
    }

    /**
     * The section is ignored, and default parameters are returned.
     */
    override fun getUIParameters(section: String?): BaseUIParameters = BaseUIParameters()

}
