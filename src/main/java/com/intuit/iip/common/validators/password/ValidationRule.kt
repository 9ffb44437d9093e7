package com.intuit.iip.common.validators.password

/**
 * One validation rule that must be satisfied
 * [isValid] returns true if validation succeeded, false otherwise
 * */
sealed class ValidationRule {
    /**
     * Each subclass declares whether it belongs to the Basic or the Extended group.
     */
    abstract val ruleType: ValidationRuleType
    val ruleMessage: String = ""

    abstract fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean

    enum class ValidationRuleType {
        Basic,
        Extended
    }
}
