/*
 * Extended rule that passes when the entered password has at most maxLength characters, so an
 * empty password passes.
 */
package com.intuit.iip.common.validators.password

class MaxLengthRule(val maxLength: Int): ValidationRule() {
    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean =
        validationContext.passwordEntered.length <= maxLength
}
