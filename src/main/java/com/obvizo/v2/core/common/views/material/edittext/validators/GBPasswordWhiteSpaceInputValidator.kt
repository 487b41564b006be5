/*
 * Rejects any text in which Utils.containsWhiteSpace finds whitespace and reports the localized
 * spaces-not-allowed message; unlike the email validator, it applies no other check.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

class GBPasswordWhiteSpaceInputValidator: GBUIInputValidator() {

    override fun getErrorMessage(): String {
        return Languages.getSpacesNotAllowed()
    }

    override fun isInputValid(text: String): Boolean {
        return !Utils.containsWhiteSpace(text)
    }

}
