/*
 * Holds the app info object, null by default; clone returns a shallow data-class copy.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.data.models.GBClassicAppInfo

data class AppInfoState(val appInfo : GBClassicAppInfo? = null) : ObservableData(true)
{
    public override fun clone(): AppInfoState {
        return this.copy()
    }
}
