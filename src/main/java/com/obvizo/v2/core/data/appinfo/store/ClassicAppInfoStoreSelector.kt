/*
 * Reads app info fields from the store's current state and exposes them as plain properties and
 * LiveData. All reads go through ClassicAppInfoStoreManagement's stateData and stateLiveData
 * rather than the constructor argument. IAPAdsDisabled falls back to parsing the disk cache while
 * state has no app info yet.
 */
package com.obvizo.v2.core.data.appinfo.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import org.json.JSONObject

class ClassicAppInfoStoreSelector(store:ClassicAppInfoStoreManagement) : BaseStoreSelector(store)
{
    val stateData: AppInfoState?
        get() {
            return ClassicAppInfoStoreManagement.stateData as AppInfoState?
        }

    val appInfoEmail: String?
        get() = stateData?.appInfo?.contactMail

    val appInfoLiveData: LiveData<GBClassicAppInfo?>
        get() {
            // Each get builds a new LiveData chain. distinctUntilChanged drops emissions whose app
            // info equals the previous one.
            return Transformations.distinctUntilChanged(Transformations.map(ClassicAppInfoStoreManagement.stateLiveData) {
                return@map (it as AppInfoState).appInfo
            })
        }

    val IAPEnabled : Boolean
        get()
        {
            // Comparing with true turns a missing state or null app info into false.
            return stateData?.appInfo?.inAppPurchaseEnabled == true
        }

    val IAPAdsDisabled : Boolean
        get()
        {
            if (stateData?.appInfo == null) {
                // Covers the time before state holds app info by reading the same cached file that
                // the store restores at start.
                val appInfoFile = ClassicAppInfoStoreManagement.mAppInfoCache.getText(ClassicAppInfoStoreManagement.APP_INFO)
                if (Utils.isStringValid(appInfoFile)) {
                    return GBClassicAppInfo(JSONObject(appInfoFile)).iapAdsDisabledForSubscribers
                }
            }

            return stateData?.appInfo?.iapAdsDisabledForSubscribers ?: false
        }
}
