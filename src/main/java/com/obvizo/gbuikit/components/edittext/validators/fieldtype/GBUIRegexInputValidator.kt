package com.obvizo.gbuikit.components.edittext.validators.fieldtype

import java.util.regex.Pattern

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

/**
 * Accepts the input only when the whole text matches the regular expression.
 */
abstract class GBUIRegexInputValidator(regex: String) : GBUIInputValidator() {

    private val pattern: Pattern = Pattern.compile(regex)

    override fun isInputValid(text: String): Boolean {
        return pattern.matcher(text).matches()
    }
}
