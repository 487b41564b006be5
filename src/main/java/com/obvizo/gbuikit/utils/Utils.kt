package com.obvizo.gbuikit.utils

/**
 * Utils to manage string and manipulation of generic GBUIKit semantics
 */
object Utils {

    /**
     * String is not empty and its value is not 'null' (case-insensitive)
     */
    fun isStringNonNull(string: String): Boolean {
        // Rejects empty text and the literal word "null" in any letter case, so "NULL" and "Null"
        // return false.
        return isStringValid(string) && string?.equals("null", ignoreCase = true)?.not() == true
    }

    /**
     * String is not null or empty
     */
    fun isStringValid(string: String?): Boolean {
        return string?.isNotEmpty() == true
    }


}
