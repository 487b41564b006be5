/*
 * Turns a server error JSON object into a localized message and shows non-empty messages as a
 * short toast. createLocalizedErrorMessage logs the error description, returns an empty string for
 * blacklisted error codes, and otherwise looks up the object's language key, passing a generic
 * something-went-wrong text with the code as the default. showMessage ignores empty strings, so
 * passing it the result for a blacklisted code shows nothing.
 */
package com.obvizo.v2.classicV3.core.users.data

import android.widget.Toast
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object GBClassicUserV3ResponseUtils {

    private val TAG = GBClassicUserV3ResponseUtils::class.java.simpleName

    // ERROR KEYS NODES
    private const val ERROR_DESCRIPTION = "error_description"
    private const val ERROR_CODE = "error_code"

    private const val ERROR_LANG_VAR = "error_language_var"

    // BLACKLIST ERROR CODES.
    // They are used to return empty errors.
    // //////////////////////////////////////////////////////////////////////////////////////////

    private val mBlackListErrorCode = arrayListOf("3104")

    // //////////////////////////////////////////////////////////////////////////////////////////

    private fun getLocalizedMessage(key: String, default: String): String {
        // Falls back to the generic error title when no usable default is given
        return Languages.getLanguageByKey(key, if (!Utils.isStringValid(default)) getErrorString() else default)
    }

    /**
     * A null object yields the generic error title, and missing fields are read as empty strings
     * through optString.
     */
    fun createLocalizedErrorMessage(errorObject: JSONObject?): String {
        errorObject?.let {
            GBLog.e(TAG, "error description: ${errorObject.optString(ERROR_DESCRIPTION, "no description")}")

            // get alert to show, if exists
            if(mBlackListErrorCode.contains(errorObject.optString(ERROR_CODE))) return ""

            val errorCode = errorObject.optString(ERROR_CODE)
            val errorLangVar = errorObject.optString(ERROR_LANG_VAR)
            // For error_code 500, the default passed is the something-wrong text followed by " -
            // 500".
            return getLocalizedMessage(errorLangVar, "${Languages.getSomethingWrongHappened()} - $errorCode")
        }
        return getErrorString()
    }

    fun getErrorString(): String = Languages.getErrorTitle()

    fun showMessage(message: String){
        if(message.isEmpty()) return
        // Each call launches on a new main-thread scope, so callers on any thread can use it.
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
