/*
 * Extended rule that fails only when the entered user ID contains a password of 8 or more
 * characters, ignoring case; a blank user ID always passes.
 */
package com.intuit.iip.common.validators.password

class PasswordInUserIdRule: ValidationRule() {
    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean =
        validationContext.userIdEntered.isNullOrBlank() ||
                validationContext.passwordEntered.count() < 8 ||
                (!validationContext.userIdEntered.contains(validationContext.passwordEntered, ignoreCase = true))
}
