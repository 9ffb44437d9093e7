/*
 * Extended rule that fails when the password contains the valid user ID, ignoring case, so user ID
 * "bob" rejects "myBOB123"; empty passwords and blank IDs pass.
 */
package com.intuit.iip.common.validators.password

class UserIdInPasswordRule: ValidationRule() {
    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean =
        (validationContext.passwordEntered.isEmpty()) ||
                (validationContext.validUserId.isNullOrBlank()) ||
                (!validationContext.passwordEntered.contains(validationContext.validUserId, ignoreCase = true))
}
