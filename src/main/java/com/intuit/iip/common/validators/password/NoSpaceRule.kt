/*
 * Extended rule that fails any password holding an ordinary space or the character with code 160;
 * tabs and other whitespace pass.
 */
package com.intuit.iip.common.validators.password

class NoSpaceRule: ValidationRule() {
    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean =
        !((validationContext.passwordEntered.contains(' ')) ||
                (validationContext.passwordEntered.contains(Char(160))))
}
