/*
 * Backs a plugin key-value store with one private SharedPreferences file, whose name is the
 * sandbox prefix followed by a fixed suffix. Each function pulls its key, item or callback from a
 * JSON params string through PluginUtils. It returns null or does nothing when the activity is
 * null or a required string fails Utils validation. The two read functions return a StorageResult
 * holding the callback name plus either a single value or a JSONArray of keys. Writes use commit,
 * so they complete before the function returns.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity
import android.content.Context
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.html.utils.PluginUtils
import org.json.JSONArray

abstract class PluginStorageHelper {

    /**
     * Every field has a default, an empty string or null, so each reader fills only the fields it
     * needs.
     */
    data class StorageResult(
        val values: String = "",
        val callback: String = "",
        val jsonArrayCallback: JSONArray? = null
    )

    companion object {

        fun clearStorage(activity: Activity?) {
            activity?.run {
                val sharedPreferences =
                    getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
                        .edit()
                // clear() followed by commit() removes every entry in the file, not just those
                // written by one caller.
                sharedPreferences.clear()
                sharedPreferences.commit()
            }
        }

        fun getAllStorageKeys(activity: Activity?, params: String): StorageResult? {
            val callback = PluginUtils.getStringFromParams(params, "callback")
            if (activity == null || !Utils.isStringValid(callback)) {
                return null
            }

            val values = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
                .getAll()

            val jsonArray = JSONArray()
            // Only the keys are collected and the values are ignored. For example, stored entries
            // a and b yield ["a","b"] in the map's iteration order.
            for (entry in values.entries) {
                jsonArray.put(entry.key)
            }

            return StorageResult(callback = callback, jsonArrayCallback = jsonArray)
        }

        fun getStorageItem(activity: Activity?, params: String): StorageResult? {
            val key = PluginUtils.getStringFromParams(params, "key")
            val callback = PluginUtils.getStringFromParams(params, "callback")
            if (activity == null || !Utils.areStringValid(key, callback)) {
                return null
            }

            // An absent key returns the empty-string default, so the result is never null in that
            // case.
            val value = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
                .getString(key, "")!!

            return StorageResult(values = value, callback = callback)
        }

        fun removeStorageItem(activity: Activity?, params: String) {
            val key = PluginUtils.getStringFromParams(params, "key")
            if (activity == null || !Utils.isStringValid(key)) {
                return
            }

            val sharedPreferences =
                activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
                    .edit()
            // Removing a key that is not stored leaves the file unchanged.
            sharedPreferences.remove(key)
            sharedPreferences.commit()
        }

        fun setStorageItem(activity: Activity?, params: String) {
            val key = PluginUtils.getStringFromParams(params, "key")
            val value = PluginUtils.getStringFromParams(params, "item")

            // The checks cover the key and the whole params string. The value read from "item" is
            // stored exactly as PluginUtils returned it.
            if (activity == null || !Utils.areStringValid(key, params)) {
                return
            }

            val sharedPreferences =
                activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
                    .edit()
            sharedPreferences.putString(key, value)
            sharedPreferences.commit()
        }
    }
}
