package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.data.models.GBClassicAppInfo

object Actions
{
    // Replaces the app info in state; its side effect also saves it to disk.
    data class InitializeAppInfo(val appInfo: GBClassicAppInfo) : BaseActionStore()

    // Fetches the app info (cache first, then network); handled by LoadAppInfoEffect.
    class LoadAppInfo : BaseActionStore(null, true)

    // Empties the cached app info file; the app info in state is kept.
    class ClearCache : BaseActionStore(null, true)
}
