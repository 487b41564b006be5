/*
 * Extends the kit's email check so the text must also contain no whitespace, and falls back to the
 * localized shop invalid-email error when Utils.isStringValid rejects the configured message.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

class GBEmailInputValidator : GBUIEmailInputValidator() {

    override fun getErrorMessage(): String {
        return if(Utils.isStringValid(mErrorMessage)){
            mErrorMessage
        }else{
            Languages.getShopInvalidEmailError()
        }
    }

    override fun isInputValid(text: String): Boolean {
        // The base email check runs first, so the whitespace scan only runs for text that check
        // accepts.
        return super.isInputValid(text) && !Utils.containsWhiteSpace(text)
    }

}
