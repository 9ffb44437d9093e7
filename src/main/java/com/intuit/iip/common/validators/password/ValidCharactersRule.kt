/*
 * Extended rule that rejects any password character outside the two named ranges, so an empty
 * password passes.
 */
package com.intuit.iip.common.validators.password

class ValidCharactersRule: ValidationRule() {
    companion object {
        private val UNICODE_BASIC_LATIN = ' '..'~'
        private val UNICODE_LATIN_1_SUPPLEMENT = '\u00A0'..'\u00FF'
    }


    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        for (char in validationContext.passwordEntered) {
            // Checks each UTF-16 char, so a character outside the Basic Multilingual Plane, stored
            // as two surrogate chars, always fails.
            if ((char !in UNICODE_BASIC_LATIN) && (char !in UNICODE_LATIN_1_SUPPLEMENT)) {
                return false;
            }
        }
        return true
    }
}
