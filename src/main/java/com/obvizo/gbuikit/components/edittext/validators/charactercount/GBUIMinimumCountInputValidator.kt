/*
 * Accepts text with at least mValue characters: with 3, "abc" passes and "ab" fails.
 */
package com.obvizo.gbuikit.components.edittext.validators.charactercount

abstract class GBUIMinimumCountInputValidator(value: Int) : GBUICharCountInputValidator(value) {
    override fun isInputValid(text: String): Boolean {
        return text.length >= mValue
    }
}
