/*
 * Listens for connectivity-change broadcasts and publishes the current network availability
 * through the network manager's LiveData when the commerce module is not activated. Any exception
 * is logged instead of escaping the receiver.
 */
package com.obvizo.v2.core.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.obvizo.v2.core.common.utils.MissingBridgeType;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

public class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

    private final static String TAG = NetworkConnectivityChangedReceiver.class.getSimpleName();

    /**
     * Matches only connectivity-change broadcasts, so whoever registers this receiver must pass
     * this filter.
     */
    public static IntentFilter getIntentFilters() {
        IntentFilter filters = new IntentFilter();
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filters;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions are caught and logged here so that a failure in the availability check does
        // not escape onReceive.
        try {

            if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
                MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance()
                        .getBridgeImplementation());
                GBNetworkManager.isNetworkAvailable();
                throw null;
            } else {
                // postValue can be called from any thread and delivers the value to observers on
                // the main thread.
                GBNetworkManager.instance().mHasNetworkConnectionLiveData.postValue(GBNetworkManager.isNetworkAvailable());
            }
        } catch (Exception ex) {
            GBLog.e(TAG, ex.getMessage(), ex);
        }

    }
}
