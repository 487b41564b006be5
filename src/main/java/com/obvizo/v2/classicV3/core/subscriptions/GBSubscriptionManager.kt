/*
 * Holds app-wide subscription state in three shared LiveData fields and routes purchase and
 * restore requests to the backend API in sandbox builds, or to the Google Play billing bridge when
 * that module is active. Purchasing falls back to restoring whenever an acknowledged purchase
 * already exists, and restoring takes a logged-in or an anonymous-token route. Network calls run
 * in IO coroutines.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscription
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.classicV3.module.implementations.GBInAppPurchaseBridge
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object GBSubscriptionManager {

    val TAG = GBSubscriptionManager::class.simpleName

    /**
     * Each field starts non-null, as an empty list or UNKNOWN. getAcknowledgedPurchases
     * dereferences the purchase list with !!, so it must never be set to null.
     */
    val mSubscriptionsDetailsLive = MutableLiveData(arrayListOf<GBSubscription>())
    val mPurchasesListLive = MutableLiveData(arrayListOf<GBPurchase>())
    val mOnPurchaseFlowStateLive = MutableLiveData(PurchaseFlowState.UNKNOWN)

    init{
        // If the module reports active but has no bridge, the !! throws a NullPointerException
        // when the object is first initialised.
        if(GBGooglePlayBillingModuleManager().isModuleActivated()) {
            // Requires the billing bridge to be available
            GBGooglePlayBillingModuleManager().getBridgeImplementation()!!
        }
    }

    /**
     * Returns a new list of only the acknowledged purchases; three purchases with one acknowledged
     * yield one element. It reads value directly, so updates still pending from postValue are not
     * seen.
     */
    fun getAcknowledgedPurchases() : ArrayList<GBPurchase> {
        val purchases = arrayListOf<GBPurchase>()

        mPurchasesListLive.value!!.forEach(){
            if(it.isAcknoledged){
                purchases.add(it)
            }
        }
        return purchases
    }
    fun getFirstPurchase() : GBPurchase? {
        if(!mPurchasesListLive.value.isNullOrEmpty()){
            return mPurchasesListLive.value!![0]
        }
        return null
    }
    fun getProduct() : String {
        getFirstPurchase()
        return ""
    }

    /**
     * Shows a progress dialog and dismisses it after the JWT GET. A non-2XX response or a body
     * that is not a JSON array yields an empty list.
     */
    suspend fun getSubscriptionsFromAPI() : ArrayList<GBApiSubscription> {
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))
        val result : HttpResultAuth = ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.getSubscriptionStatusUrl(), null)
        val subscriptions = arrayListOf<GBApiSubscription>()
        if(!result.is2XX()){
            GBLog.w(TAG, "Impossible to get the subscriptions of the user")
        }else{
            val json = try {
                JSONArray(result.body)
            } catch (e: Exception) {
                JSONArray()
            }
            for (i in 0 until json.length()) {
                val sub : JSONObject = json.optJSONObject(i)
                subscriptions.add(GBApiSubscription(sub))
            }
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        return subscriptions
    }

    /**
     * Sandbox builds load from the API. Other builds run the billing check in a main-thread
     * coroutine, and only when the module is active.
     */
    fun loadAppSubscriptions(){
        if(GBApplication.isSandboxApp()){
            loadAppSubscriptionsFromGBApi()
        }else{
            CoroutineScope(Dispatchers.Main).launch {
                if(GBGooglePlayBillingModuleManager().isModuleActivated()) {
                    loadAppSubscriptionsCheck()
                }
            }
        }
    }
    private fun loadAppSubscriptionsFromGBApi(){
        CoroutineScope(Dispatchers.IO).launch {
            // The coroutine is off the main thread, so postValue is required here. The result is
            // copied into a fresh ArrayList.
            mSubscriptionsDetailsLive.postValue(ArrayList(getSubscriptionsFromAPI()))
        }
    }
    /**
     * If the module is inactive and isSilent is true, nothing happens and the callback is never
     * called.
     */
    fun isRestorable(isRestoreAll: Boolean = false, callback: ISubscriptionFlowCallback? = null, isSilent : Boolean = false){
        CoroutineScope(Dispatchers.IO).launch {
            if(GBGooglePlayBillingModuleManager().isModuleActivated()) {
                isRestorableFlow(callback, isRestoreAll, isSilent)
            } else{
                if(!isSilent){
                    SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreNothing(), callback, isRestoreAll)
                    (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).isJustRestoredSubscription(true)
                }

            }
        }
    }

    fun initSubscriptionProcess(context: Context, subscriptionId : String ){
        if(GBApplication.isSandboxApp()){
            Utils.showSandboxDisableFeatureToast()
        }else{
            // Users with an acknowledged purchase are sent to restore instead of buying again. If
            // billing is inactive or the context is not an Activity, nothing happens.
            if(!getAcknowledgedPurchases().isNullOrEmpty()){
                initRestoreProcess(context)
            }else{
                if(GBGooglePlayBillingModuleManager().isModuleActivated() && context is Activity){
                    AppStateStoreManagement.dispatchAsyncAction(LoadingActions.DisplayLoadingAction())
                    (GBGooglePlayBillingModuleManager().getBridgeImplementation() as GBInAppPurchaseBridge).launchPurchaseFlow(context, subscriptionId)
                }
            }
        }
    }
    fun initRestoreProcess(context: Context){
        if(GBApplication.isSandboxApp()){
            Utils.showSandboxDisableFeatureToast()
        }else{
            // A null login state counts as logged out, the same as false.
            if(((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != null) && ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn()!!)){
                loggedRestoreProcessFlow()
            } else{
                // Logged-out users with no purchases get the invalid popup. Otherwise an anonymous
                // token is requested with true.
                if(mPurchasesListLive.value.isNullOrEmpty()){
                    SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreInvalid())
                } else{
                    JWTStoreManagement.dispatchAsyncAction(JWTActions.GetAnonymousTokenAction(true))
                }
            }
        }
    }
    /**
     * Subscribed users only get a popup. Others call isRestorable with its defaults: not
     * restore-all, no callback, not silent.
     */
    private fun loggedRestoreProcessFlow(){
        if((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).isUserSubscribed()){
            SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreAlreadySubscribed())
        }else{
            isRestorable()
        }
    }
    /**
     * A null list ends the flow at once. Otherwise a 2XX transfer response shows the success
     * popup, and any other response shows the invalid-and-used popup; both receive the callback.
     */
    internal fun transferSubscriptions(subscriptions : ArrayList<out String?>?, callback: ISubscriptionFlowCallback?){
        if(subscriptions == null){
            callback?.onFlowFinish()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val mAuthJWTRequest = ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.subscriptionTransferUrl(), null)
            if(mAuthJWTRequest.is2XX()){
                SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreSuccess(), callback)
            }else{
                SubscriptionAlertPopup.displayAlertPopup(Languages.getIAPRestoreInvalid()+": "+Languages.getIAPRestoreUsed(), callback)
            }
        }
    }
    fun resetManager(){
        // postValue is asynchronous, so reading the value right after this line may still return
        // the old purchases.
        mPurchasesListLive.postValue(arrayListOf())
        if(GBGooglePlayBillingModuleManager().isModuleActivated()) {
            GBGooglePlayBillingModuleManager().getBridgeImplementation()!!
        }
    }
    interface ISubscriptionFlowCallback {
        fun onFlowFinish()
    }
}
