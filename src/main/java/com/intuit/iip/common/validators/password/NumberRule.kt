/*
 * Basic rule that passes when the password holds at least one digit; the regex is compiled once
 * per rule instance and reused.
 */
package com.intuit.iip.common.validators.password

class NumberRule: ValidationRule() {
    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Basic
    private val digitRegex = "\\d".toRegex()

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean =
        validationContext.passwordEntered.contains(digitRegex)
}
