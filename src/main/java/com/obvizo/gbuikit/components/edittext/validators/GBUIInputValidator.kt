/*
 * Base for text validators: subclasses decide validity and supply an error message; alwaysUpdated
 * is read and set by the handler.
 */
package com.obvizo.gbuikit.components.edittext.validators

abstract class GBUIInputValidator {

    var mErrorMessage: String = ""
        private set
    var alwaysUpdated = false

    fun setErrorMessage(errorMessage: String) {
        mErrorMessage = errorMessage
    }
    abstract fun getErrorMessage(): String?
    abstract fun isInputValid(text: String): Boolean

}
