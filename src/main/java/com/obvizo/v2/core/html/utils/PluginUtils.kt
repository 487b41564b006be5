package com.obvizo.v2.core.html.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern

abstract class PluginUtils {
    companion object {
        fun startYoutubeStandAlonePlayer(activity : Activity?, videoId : String?, url : String) {
            // Returns without stopping the music when there is no video id or no activity, so
            // music stops only when a player is about to open.
            if (videoId.isNullOrEmpty() || activity == null)
                return
            Utils.stopMusicService()
            YoutubePlayerActivity.startActivity(activity, videoId, url)
        }

        /**
         * Extracts the YouTube video id from the [url], returns null if there is none
         */
        fun getYoutubeUrl(url: String): String? {
            // The id runs up to the next '?' or '&'. For example,
            // "x?a=1&goodbarberyoutube=abc123&b=2" gives "abc123". An empty value after '=' does
            // not match, so the result is null.
            val pattern = Pattern.compile("goodbarberyoutube=([^?&]+)")

            // Extract the youtube video id
            val matcher = pattern.matcher(url)
            var result: String? = null
            if (matcher.find()) {
                result = matcher.group(1)
            }
            return result
        }


        /**
         * Returns the first group matched by the given [pattern] in a [url], or [defaultResult]
         * (an empty string if that is null) when nothing was found
         */
        fun findParam(url: String, pattern: String, defaultResult: String?): String {
            // The pattern needs at least one capturing group because group(1) is read. Only the
            // first match is used.
            val p = Pattern.compile(pattern)

            // Check get parameter
            val mp = p.matcher(url)
            val result: String = if (mp.find()) {
                mp.group(1)
            } else {
                defaultResult ?: ""
            }
            return result
        }

        /**
         * Safe way to get a String value from a [params] json
         */
        fun getStringFromParams(params: String, key: String): String {
            // Parse params
            if (Utils.areStringValid(params, key)) {
                try {
                    // A missing key, or params that are not a JSON object, throws here and gives
                    // "".
                    return JSONObject(params).getString(key)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return ""
                }
            }
            return ""
        }

        /**
         * Replaces double quotes with simple quotes
         */
        fun refactJsonValueString(jsonString: String?): String? {
            var str = jsonString
            if (Utils.isStringValid(str)) {
                // Replace double quote by single quote in json string
                if (str!!.contains("\"")) {
                    // Every double quote becomes a single quote, e.g. say "hi" becomes say 'hi'.
                    // Null or invalid input is returned unchanged.
                    str = str.replace("\"".toRegex(), "'")
                }
            }
            return str
        }

        /**
         * Escapes the newlines, carriage returns and tabs in a [source]
         */
        fun refractJsonWithEscape(source: String?): String {
            var str = source
            if (Utils.isStringValid(str)) {
                // Each control character becomes a two-character escape. For example, "a<LF>b" (3
                // chars) becomes a\nb (4 chars).
                str = str?.replace("\n", "\\n")?.replace("\r", "\\r")?.replace("\t", "\\t")
            }

            // Null or invalid input gives "" rather than null.
            return if (Utils.isStringValid(str)) str!! else ""
        }

        /**
         * Shows an alert dialog with a [title], a [message], a cancel button bound to [negativeHandler],
         * an optional neutral button [neutralTitle] with [neutralHandler] and an optional positive button
         * [yesButtonTitle] with [noButtonHandler]
         */
        fun showAlert(activity: Activity?, title: String?, message: String?, negativeHandler: DialogInterface.OnClickListener?,
                              noButtonHandler: DialogInterface.OnClickListener?, yesButtonTitle: String?,
                              neutralHandler: DialogInterface.OnClickListener?, neutralTitle: String?) {
            if (activity == null)
                return

            val alertDialog = AlertDialog.Builder(activity)
            alertDialog.setTitle(title)
            alertDialog.setMessage(message)
            // The cancel button is always shown. The neutral and positive buttons appear only when
            // their titles are non-null, and the positive button uses noButtonHandler.
            alertDialog.setNegativeButton(Languages.getCancel(), negativeHandler)
            if (neutralTitle != null)
                alertDialog.setNeutralButton(neutralTitle, neutralHandler)
            if (yesButtonTitle != null)
                alertDialog.setPositiveButton(yesButtonTitle, noButtonHandler)
            alertDialog.show()
        }
    }
}
