/*
 * Loads app info in two stages: first the cached JSON file, then the network copy. Each stage
 * dispatches InitializeAppInfo, so state and the disk file are refreshed. Failures at either stage
 * are only logged and never stop the effect, so the cached info stays in place when the request or
 * parsing fails. After both stages it switches to the main thread and, when
 * GBApiUserHelper.isClassicV3() holds, starts the subscription manager. It returns the incoming
 * action.
 */
package com.obvizo.v2.core.data.appinfo.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.ClassicAppInfoRequestUtils
import com.obvizo.v2.core.data.appinfo.store.Actions
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LoadAppInfoEffect : BaseSideEffect<Actions.LoadAppInfo, AppInfoState>()
{
    private val TAG = LoadAppInfoEffect::class.simpleName

    override suspend fun run(action: Actions.LoadAppInfo, state: AppInfoState?): Actions.LoadAppInfo?
    {
        // Dispatching the cached info here puts it in state before the slower network request is
        // made.
        val appInfoFile = ClassicAppInfoStoreManagement.mAppInfoCache.getText(ClassicAppInfoStoreManagement.APP_INFO)

        if (Utils.isStringValid(appInfoFile))
        {
            try
            {
                ClassicAppInfoStoreManagement.dispatchSynchAction(Actions.InitializeAppInfo(GBClassicAppInfo(JSONObject(appInfoFile))))
            }
            catch (e: Exception)
            {
                GBLog.e(TAG, "Error while reading cached app infos", e)
            }
        }

        try
        {
            // An exception from the request itself, or from the later dispatch, lands in the outer
            // catch and is only logged.
            val result = GBNetworkManager.instance().get(ClassicAppInfoRequestUtils.getAppInfoUrl(), null)

            // Non-2XX responses leave both state and the cached file as they were.
            if (result.is2XX)
            {
                // No data when the response is not valid JSON
                var data = try
                {
                    JSONObject(Utils.getTextFromStream(result.downloadStream))
                }
                catch (e: Exception)
                {
                    null
                }

                // An unparseable body is not dispatched, so the cached info stays in state and
                // on disk.
                if (data != null)
                {
                    // This overwrites the cached file through the InitializeAppInfo side effect,
                    // so the next start sees the network copy.
                    ClassicAppInfoStoreManagement.dispatchSynchAction(Actions.InitializeAppInfo(GBClassicAppInfo(data)))
                }
                else
                {
                    GBLog.w(TAG, "Impossible to parse app infos")
                }
            }
            else
            {
                GBLog.w(TAG, "Impossible to do load app infos")
            }
        }
        catch (e: Exception)
        {
            GBLog.e(TAG, "Error while loading app infos", e)
        }

        // Runs whatever the outcome of both stages. The subscription manager is started on the
        // main thread with the application context.
        withContext(Dispatchers.Main)
        {
            if (GBApiUserHelper.isClassicV3())
            {
                (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).subscriptionsManager.initSubscriptionManager(GBApplication.getAppContext())
            }
        }

        return action
    }
}
