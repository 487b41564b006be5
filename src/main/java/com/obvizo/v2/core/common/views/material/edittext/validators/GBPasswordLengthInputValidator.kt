/*
 * Minimum-count password check whose default minimum is 8 and whose error text is the localized
 * length error built from the inherited mValue; the class is open for subclasses.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator
import com.obvizo.v2.core.data.languages.Languages

open class GBPasswordLengthInputValidator : GBUIMinimumCountInputValidator {

    constructor()               : this(8)
    constructor(minCount: Int)  : super(minCount)

    override fun getErrorMessage(): String {
        return Languages.getPasswordLengthError(mValue)
    }

}
