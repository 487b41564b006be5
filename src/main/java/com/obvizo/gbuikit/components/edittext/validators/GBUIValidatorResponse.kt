package com.obvizo.gbuikit.components.edittext.validators

/**
 * The result of an input validation: whether the input is in error, and the message to show. A
 * null message is kept as an empty one.
 */
class GBUIValidatorResponse(val isError: Boolean = false, message: String? = "") {
    val message: String = message ?: ""
}
