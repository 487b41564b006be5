/*
 * Turns the placeholder tokens in subscription selector and button strings into text for the user,
 * using the product's title, description, price, billing period and trial period.
 * SimplePeriodParser splits a period into a duration and a PeriodUnit, and the private helpers
 * turn that pair into a localized phrase from Languages, with singular or plural words and an
 * empty result for a zero duration. getCurrencyForPreview separately picks a currency sign from
 * the app language.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.utils.SimplePeriodParser
import com.obvizo.v2.classicV3.core.utils.SimplePeriodParser.PeriodUnit
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**********************************************************************************
 *
 * Functions to convert the substitution tokens for the subscription strings and settings
 *
 **********************************************************************************/

object SubscriptionTokenUtils {

    /**
     * Replaced by the trial length with its number kept, for example "3 days".
     */
    val TRIAL_ABO_TOKEN = "[TRIAL_ABO]"
    /*
     * Returns the localized unit word: singular for 1, plural otherwise,
     * empty for 0
     */
    private fun getDateUnitAsString(number: Int, unit: PeriodUnit): String {
        if (number == 0)
            return ""

        // PeriodUnit values other than the four listed fall through to an empty word.
        when (unit) {
            PeriodUnit.DAY -> if (number == 1) {
                return Languages.getDateDay()
            } else {
                return Languages.getDateDays()
            }
            PeriodUnit.WEEK -> if (number == 1) {
                return Languages.getDateWeek()
            } else {
                return Languages.getDateWeeks()
            }
            PeriodUnit.MONTH -> if (number == 1) {
                return Languages.getDateMonth()
            } else {
                return Languages.getDateMonths()
            }
            PeriodUnit.YEAR -> if (number == 1) {
                return Languages.getDateYear()
            } else {
                return Languages.getDateYears()
            }
            else -> return ""
        }
    }

    /**
     * Returns the subscription duration with its unit, eg : month ; 3 months...
     * The number is left out when the duration is 1.
     */
    private fun getSubscriptionDurationString(simplePeriodParser: SimplePeriodParser): String {
        if (simplePeriodParser.duration == 0)
            return ""
        // With duration 3 and unit MONTH the result is "3 " plus the plural word; with duration 1
        // only the singular word is returned.
        if (simplePeriodParser.duration == 1)
            return getDateUnitAsString(simplePeriodParser.duration, simplePeriodParser.unit)
        return simplePeriodParser.duration.toString() + " " + getDateUnitAsString(simplePeriodParser.duration, simplePeriodParser.unit)

    }

    /**
     * Returns the trial period duration with its unit, eg : 1 week ; 3 days...
     * Expects a GBProductDetails.trialPeriod String
     */
    private fun getTrialPeriodNumberAsString(trialPeriod : String): String {
        if (trialPeriod.isEmpty())
            return ""
        val simplePeriodParser = SimplePeriodParser(trialPeriod)
        if (simplePeriodParser.duration == 0)
            return ""
        // Unlike the subscription duration, the number is kept even for 1, so a one-week trial
        // reads as "1 " plus the singular week word.
        return simplePeriodParser.duration.toString() + " " + getDateUnitAsString(simplePeriodParser.duration, simplePeriodParser.unit)
    }

    fun getCurrencyForPreview(): String{
        val dollarSign = "$"
        val euroSign = "\u20ac"
        // Language codes in this list get the euro sign; any other value from Settings.getLang
        // gets the dollar sign.
        return if(arrayOf("ca", "de", "el", "es", "eu", "fi", "fr", "it", "lt", "nl", "pt", "si").contains(Settings.getLang())){
            euroSign
        } else {
            dollarSign
        }
    }

    /**
     * Parses the subscription's selector or button string and replaces the overloads
     * by the actual strings to show to the user.
     */
    fun replaceTokenInSubscriptionString(subscriptionString: String, subscription: GBProductDetails): String{
        var retString = subscriptionString.replace("[TITLE_ABO]", subscription.title)
                .replace("[DESC_ABO]", subscription.description)
                .replace("[PRICE_ABO]", subscription.price)

        val subscriptionPeriod = SimplePeriodParser(subscription.subscriptionPeriod)
        retString = retString.replace("[DURATION_ABO]", getSubscriptionDurationString(subscriptionPeriod))
        if (retString.contains("[DURATION_UNIT_ABO]")) {
            // The unit agrees with the number only when the string also shows
            // [DURATION_NUMBER_ABO]: for a 3-month period, "[DURATION_NUMBER_ABO]
            // [DURATION_UNIT_ABO]" becomes "3 months", while "per [DURATION_UNIT_ABO]" becomes
            // "per month". This check must run before the number token is replaced below.
            retString = retString.replace("[DURATION_UNIT_ABO]", getDateUnitAsString(if (retString.contains("[DURATION_NUMBER_ABO]")) subscriptionPeriod.duration else 1, subscriptionPeriod.unit))
        }
        // A zero duration removes the number token instead of printing 0.
        retString = retString.replace("[DURATION_NUMBER_ABO]", if (subscriptionPeriod.duration > 0) subscriptionPeriod.duration.toString() else "")
        retString = retString.replace(TRIAL_ABO_TOKEN, getTrialPeriodNumberAsString(subscription.trialPeriod))
        return retString
    }

}
