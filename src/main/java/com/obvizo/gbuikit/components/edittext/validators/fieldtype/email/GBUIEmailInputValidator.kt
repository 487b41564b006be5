/*
 * Passes the platform's email-address regex pattern string to the regex validator base; subclasses
 * still supply the error message.
 */
package com.obvizo.gbuikit.components.edittext.validators.fieldtype.email

import android.util.Patterns

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator

abstract class GBUIEmailInputValidator : GBUIRegexInputValidator(Patterns.EMAIL_ADDRESS.pattern())
