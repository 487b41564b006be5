package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context

import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector

/**
 * All method helper for the navigation action in UsersV3 module
 */
object NavigationV3Utils {
    /**
     * If in-app purchase is enabled, open the Profile when the user is subscribed,
     * otherwise the subscription landing page.
     * If it is not enabled, navigate to the not found page.
     */
    fun initSubscriptionNavigation(context: Context, fromSource: Boolean) {
        val appInfo = (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo
        // A missing app info or a null inAppPurchaseEnabled counts as disabled and leads to the
        // not found page.
        if (appInfo?.inAppPurchaseEnabled != null
                && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!
        ) {
            // Subscribed users go to the Profile section instead of the landing page.
            if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).isUserSubscribed()) {
                GBLinkNavigationController.openSectionNavigation(context, Settings.getProfileSectionId())
            } else {
                SubscriptionLandingPageActivity.startActivity(context, fromSource)
            }
        } else {
            GBLinksManager.instance().navigateToNotfound(context, "")
        }
    }
}
