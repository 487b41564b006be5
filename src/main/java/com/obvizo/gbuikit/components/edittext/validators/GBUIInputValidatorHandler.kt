/*
 * Keeps validators in insertion order and reports the first one that rejects a text. getError
 * checks every validator, while requestError skips unforced validators not yet flagged, so a
 * validator's error stays hidden until it has failed once under a forced check. hasError and the
 * emptiness checks only wrap these.
 */
package com.obvizo.gbuikit.components.edittext.validators

class GBUIInputValidatorHandler {

    private val inputValidators: ArrayList<GBUIInputValidator> = ArrayList()
    private var isEmpty = true

    fun add(inputValidator: GBUIInputValidator): Boolean {
        return inputValidators.add(inputValidator)
    }

    /**
     * Stops at the first failure, so the earliest-added validator's message wins. A text that
     * passes all validators, or a handler with no validators, gives no error and an empty message.
     */
    fun getError(textInput: String): GBUIValidatorResponse {
        for (inputValidator in inputValidators) {
            if (inputValidator.isInputValid(textInput)) continue
            return GBUIValidatorResponse(true, inputValidator.getErrorMessage())
        }

        return GBUIValidatorResponse(false, "")
    }

    fun hasError(text: String): Boolean {
        return getError(text).isError
    }

    fun isEmpty(): Boolean {
        return inputValidators.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return !inputValidators.isEmpty()
    }

    // Only validators that are forced or already flagged as always updated are checked;
    // a failing one becomes always updated from then on.
    fun requestError(text: String, successText: String, forceUpdate: Boolean): GBUIValidatorResponse {
        for (inputValidator in inputValidators) {
            if (!forceUpdate && !inputValidator.alwaysUpdated) continue
            if (inputValidator.isInputValid(text)) continue
            inputValidator.alwaysUpdated = true
            return GBUIValidatorResponse(true, inputValidator.getErrorMessage())
        }
        // On success the caller's successText is returned as the message, unlike getError, which
        // returns an empty string.
        return GBUIValidatorResponse(false, successText)
    }
}
