package com.obvizo.v2.core.common.views.material.edittext.validators

import android.util.Patterns
import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

/**
 * Accepts a web address ("www.example.com", "https://example.com/page") through the platform's
 * web url regex. Spaces around the address are ignored.
 */
class GBWebsiteInputValidator : GBUIRegexInputValidator(Patterns.WEB_URL.pattern()) {

    override fun getErrorMessage(): String {
        return if (Utils.isStringValid(mErrorMessage)) {
            mErrorMessage
        } else {
            Languages.getInvalidUrl()
        }
    }

    override fun isInputValid(text: String): Boolean {
        return super.isInputValid(text.trim())
    }

}
