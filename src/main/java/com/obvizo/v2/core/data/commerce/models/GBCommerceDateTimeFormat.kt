/*
 * Holds optional date and hour format strings read from JSON and turns them into usable formats,
 * falling back to the Settings date and hour formats when a value is missing or not valid.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import org.json.JSONObject

class GBCommerceDateTimeFormat(json: JSONObject?) : AbsCommerceBaseModel() {

    companion object {
        const val DATE = "date"
        const val HOUR = "hour"
    }

    private var date: String? = null
    private var hour: String? = null

    init {
        if (json != null) {
            // Passing null as the fallback leaves the field null when the key is absent.
            date = json.optString(DATE, null)
            hour = json.optString(HOUR, null)
        }
    }


     /**
      * Each "c" in the Settings date format becomes "E" in both branches.
      */
     fun getDateFormat(): String {
         return if(Utils.isStringValid(date))
             Languages.getLanguageByKey(date, Settings.getGbsettingsDatelocalisationFormattxt4().replace("c","E"))
         else
             Settings.getGbsettingsDatelocalisationFormattxt4().replace("c","E")
    }

    fun getDateTimeFormat(): String {
        var format = if (!date.isNullOrEmpty()) date!! else ""
        if (!hour.isNullOrEmpty()) {
            // A space is added only when both parts are set: date "dd/MM" and hour "HH:mm" give
            // "dd/MM HH:mm", an hour alone gives "HH:mm", and neither gives "".
            format = if (format != "") "$format $hour" else "$format$hour"
        }
        return format
    }

    fun getHourDateFormat(): String {
        return if(Utils.isStringValid(hour))
            Languages.getLanguageString(hour, Settings.getGbsettingsDatelocalisationFormathour())
        else
            Settings.getGbsettingsDatelocalisationFormathour()
    }

}
