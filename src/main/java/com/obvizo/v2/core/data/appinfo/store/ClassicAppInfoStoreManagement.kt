/*
 * Keeps the app info in a redux-style store backed by one JSON file in a disk cache. On creation
 * it reads that file and, if the text parses, dispatches InitializeAppInfo asynchronously. The
 * side effect for InitializeAppInfo writes the info back to the file, and reduce copies it into
 * state. LoadAppInfo is routed to LoadAppInfoEffect, and ClearCache blanks the file without
 * touching state. Readers go through the selector built by factorySelectorStore.
 */
package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.ObservableData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.appinfo.store.effects.LoadAppInfoEffect
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import org.json.JSONObject

object ClassicAppInfoStoreManagement : BaseStoreManagement()
{
    override fun getStoreId(): String {  return ClassicAppInfoStoreManagement::class.java.simpleName }

    /**
     * Rooted at the sandbox prefix plus "appInfo". The selector and LoadAppInfoEffect read the
     * same APP_INFO file through this cache.
     */
    val mAppInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + "appInfo")
    private val CACHE_PATH = "appInfo"
    val APP_INFO = "appInfo.json"

    init
    {
        // Restore the cached app info on startup
        val appInfoFile = mAppInfoCache.getText(APP_INFO)

        if (Utils.isStringValid(appInfoFile))
        {
            try
            {
                // The JSONObject constructor throws on malformed text, which the catch below
                // swallows. The store then stays at its initial state with null app info.
                this.dispatchAsyncAction(Actions.InitializeAppInfo(GBClassicAppInfo(JSONObject(appInfoFile))))
            }
            catch (e: Exception)
            {
                // Unreadable text, e.g. a truncated write: LoadAppInfoEffect loads the app info anew.
            }
        }
    }

    override fun initializeState(): AppInfoState {
        return AppInfoState()
    }

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, *>?
    {
        return when (action)
        {
            is Actions.LoadAppInfo ->
            {
                LoadAppInfoEffect()
            }

            is Actions.InitializeAppInfo ->
            {
                object : BaseSideEffect<Actions.InitializeAppInfo, AppInfoState>()
                {
                    override suspend fun run(appInfo: Actions.InitializeAppInfo, state: AppInfoState?): Actions.InitializeAppInfo?
                    {
                        // Stores the JSON object's string form, so the next start restores this
                        // same info from disk.
                        mAppInfoCache.saveText("${appInfo.appInfo.jsonObject}", APP_INFO)
                        return appInfo
                    }
                }
            }

            is Actions.ClearCache ->
            {
                object : BaseSideEffect<Actions.ClearCache, AppInfoState>()
                {
                    override suspend fun run(appInfo: Actions.ClearCache, state: AppInfoState?): Actions.ClearCache?
                    {
                        // Blanks the file rather than deleting it. Later reads from the store, the
                        // selector and LoadAppInfoEffect all pass the text to Utils.isStringValid
                        // before parsing it.
                        mAppInfoCache.saveText("", APP_INFO)
                        return appInfo
                    }
                }
            }

            else -> null
        }
    }

    override fun factorySelectorStore(): ClassicAppInfoStoreSelector {
        return ClassicAppInfoStoreSelector(this)
    }

    override fun reduce(oldState: ObservableData?, action: BaseActionStore): AppInfoState?
    {
        // If oldState is null, newState stays null and the action has no effect on state.
        var newState = oldState as AppInfoState?

        if (action is Actions.InitializeAppInfo)
        {
            // copy replaces only appInfo. Every other action returns the old state object
            // unchanged.
            newState = newState?.copy(action.appInfo)
        }

        return newState
    }
}
