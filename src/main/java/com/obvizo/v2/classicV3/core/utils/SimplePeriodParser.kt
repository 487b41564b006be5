package com.obvizo.v2.classicV3.core.utils

import java.util.regex.Pattern

/**
 * Parse a string containing the On Sale Until duration.
 * this string syntax can follow the ISO norm Period:
 * PnYnMnWnD is respected.
 *
 * Or a leading number of days, followed by a space,
 * converted to years, months, weeks or days.
 *
 */
internal class SimplePeriodParser(periodString: String) {

    /**
     * Groups 1/2 hold years, 3/4 months, 5/6 weeks and 7/8 days. The digits are optional, so "PY"
     * fills group 1 but leaves group 2 null, which is why both groups are checked.
     */
    private val PERIOD_REGEX = "P((\\d+)*Y)?((\\d+)*M)?((\\d+)*W)?((\\d+)*D)?"

    var unit: PeriodUnit = PeriodUnit.UNKNOWN
        private set
    /**
     * UNKNOWN together with -1 means nothing could be parsed.
     */
    var duration: Int = -1
        private set

    init {
        // Check if ISO 8601 format
        val matcher = Pattern.compile(PERIOD_REGEX).matcher(periodString)
        while (matcher.find()) {
            if (!matcher.group(1).isNullOrBlank() && !matcher.group(2).isNullOrBlank()) {
                duration = Integer.valueOf(matcher.group(2)!!)
                unit = PeriodUnit.YEAR
                break
            }
            if (!matcher.group(3).isNullOrBlank() && !matcher.group(4).isNullOrBlank()) {
                duration = Integer.valueOf(matcher.group(4)!!)
                unit = PeriodUnit.MONTH
                break
            }
            if (!matcher.group(5).isNullOrBlank() && !matcher.group(6).isNullOrBlank()) {
                duration = Integer.valueOf(matcher.group(6)!!)
                unit = PeriodUnit.WEEK
                break
            }
            if (!matcher.group(7).isNullOrBlank() && !matcher.group(8).isNullOrBlank()) {
                duration = Integer.valueOf(matcher.group(8)!!)
                unit = PeriodUnit.DAY
                break
            }
        }

        // Fall back to a leading number of days
        var nbJoursPeriod = -1
        try {
            // This runs only when no ISO component gave a value.
            if (unit == PeriodUnit.UNKNOWN && duration == -1) {
                // The first space-separated token is read as days and divided with truncation:
                // "400" gives 1 YEAR, "45" gives 1 MONTH, "10" gives 1 WEEK and "5" gives 5 DAY. A
                // non-numeric token throws, which is caught, leaving UNKNOWN and -1.
                nbJoursPeriod = Integer.parseInt(periodString.split(" ").get(0))

                if (nbJoursPeriod >= 365) {
                    this.unit = PeriodUnit.YEAR
                    nbJoursPeriod /= 365
                } else if (nbJoursPeriod >= 30) {
                    unit = PeriodUnit.MONTH
                    nbJoursPeriod /= 30
                } else if (nbJoursPeriod >= 7) {
                    unit = PeriodUnit.WEEK
                    nbJoursPeriod /= 7
                } else {
                    unit = PeriodUnit.DAY
                }

                duration = nbJoursPeriod
            }
        } catch (e: Exception) {

        }

    }

    internal enum class PeriodUnit {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        UNKNOWN
    }

}
