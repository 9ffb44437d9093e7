package com.intuit.spc.authorization.handshake.internal.validators.rules

import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

/**
 * One password rule: its message, the group it is shown in, and the check.
 */
abstract class BaseValidationRule {
    abstract val ruleMessage: String
    abstract val ruleType: ValidationRuleType

    abstract fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean

    enum class ValidationRuleType {
        Basic,
        Extended
    }
}
