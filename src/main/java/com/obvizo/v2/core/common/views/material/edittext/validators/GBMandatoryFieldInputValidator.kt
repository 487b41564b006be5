package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

/**
 * Refuses an empty field; a field holding only spaces counts as empty.
 */
class GBMandatoryFieldInputValidator : GBUIInputValidator() {

    override fun getErrorMessage(): String {
        // A custom message set on the validator wins over the localized one.
        return if (Utils.isStringValid(mErrorMessage)) {
            mErrorMessage
        } else {
            Languages.getFieldErrorMandatory()
        }
    }

    override fun isInputValid(text: String): Boolean {
        return text.trim().isNotEmpty()
    }

}
