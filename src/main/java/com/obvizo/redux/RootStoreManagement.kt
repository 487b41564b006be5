/*
 * Keeps a process-wide registry of stores keyed by storeId. It also acts as a
 * ViewModelProvider.Factory that builds view models through their no-argument constructor.
 */
package com.obvizo.redux

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.HashMap

internal object RootStoreManagement : ViewModelProvider.Factory {
    //region properties
    private const val TAG = "GBRedux.rootStore"
    private val mapRootStores: HashMap<String, BaseStoreManagement> = HashMap()
    /**
     * Gates the debug log in registerStore; only this object can change it.
     */
    var logEnabled = false
        private set
    //endregion

    //region methods
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // newInstance needs an accessible no-argument constructor, and both reflective failures
        // are rethrown as RuntimeException naming the class.
        return try {
            modelClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

    fun registerStore(baseStoreManagement: BaseStoreManagement) {
        if (logEnabled)
            Log.d(TAG, "registerStore - ${baseStoreManagement.storeId}")
        // A store registered under an existing storeId replaces the earlier entry.
        mapRootStores[baseStoreManagement.storeId] = baseStoreManagement
    }
    //endregion
}
