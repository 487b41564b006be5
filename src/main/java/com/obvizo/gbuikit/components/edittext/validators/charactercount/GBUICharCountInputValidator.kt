package com.obvizo.gbuikit.components.edittext.validators.charactercount

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

/**
 * Base of the validators that check the number of characters against [mValue].
 */
abstract class GBUICharCountInputValidator(value: Int) : GBUIInputValidator() {
    protected val mValue: Int = value
}
