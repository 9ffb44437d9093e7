/*
 * Basic rule that needs both cases: the password must change under both lowercasing and
 * uppercasing in the default locale, so "abc1" and "ABC1" fail while "aB1" passes.
 */
package com.intuit.iip.common.validators.password

import java.util.Locale

class UpperAndLowerCaseRule: ValidationRule() {
    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Basic

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean =
        (validationContext.passwordEntered != validationContext.passwordEntered.lowercase(Locale.getDefault())) &&
                (validationContext.passwordEntered != validationContext.passwordEntered.uppercase(Locale.getDefault()))
}
