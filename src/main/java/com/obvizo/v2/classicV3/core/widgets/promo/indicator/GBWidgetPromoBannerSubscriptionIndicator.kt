/*
 * Supplies and binds the promo subscription banner cell for a widget. getUIParameters builds
 * PromoSubscriptionCellUIparams for the section and widget, and initCell casts the parameters back
 * to that type. initCell then applies margins and corners, an optional background image and an
 * optional button that starts subscription navigation.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator

class GBWidgetPromoBannerSubscriptionIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        val iparams = WPromoSubscriptionCell.PromoSubscriptionCellUIparams()
        return iparams.generateWidgetParameters(sectionId, widgetItem.widgetId)
    }

    /**
     * Reports that this widget's cell must not be reused.
     */
    override fun isViewAllowedReuse() = false

    override fun getViewCell(context: Context, parent: ViewGroup): View {
        return WPromoSubscriptionCell(context);
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder, uiParameters: CommonListCellBaseUIParameters) {
        // Throws ClassCastException unless the parameters came from getUIParameters above.
        val iparams = uiParameters as WPromoSubscriptionCell.PromoSubscriptionCellUIparams

        // Expects the holder's view to be the WPromoSubscriptionCell returned by getViewCell.
        val cell = gbRecyclerViewHolder.itemView as WPromoSubscriptionCell
        cell.apply {
            initUI(iparams)

            //MANAGE MARGINS
            manageMargins(this, uiParameters, 0, 1, false);

            // Background shape and radius
            manageWidgetCorners(this, uiParameters);

            // BACKGROUND IMAGE
            if (iparams.backgroundImage != null && iparams.backgroundImage?.isValid!!) {
                // The image is shown only when it exists and is valid; otherwise its visibility is
                // left untouched.
                viewBackgroundImage?.visibility = View.VISIBLE
                viewBackgroundImage?.setGBSettingsImage(iparams.backgroundImage, true)
            }

            // BUTTON
            if (iparams.actionButtonDisplay) {
                // Without actionButtonDisplay no listener is attached, so taps do nothing.
                viewButton?.setOnClickListener {
                    // Opens the profile for subscribed users and the landing page otherwise, or
                    // the not-found page when in-app purchase is off. The true marks the landing
                    // page as opened from a source.
                    NavigationV3Utils.initSubscriptionNavigation(context, true)
                }
            }
        }
    }

}
