/*
 * Basic rule that passes when the entered password has at least minLength characters; with 8, a
 * 7-character password fails.
 */
package com.intuit.iip.common.validators.password

class MinLengthRule(val minLength: Int): ValidationRule() {
    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Basic

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean =
        validationContext.passwordEntered.length >= minLength
}
