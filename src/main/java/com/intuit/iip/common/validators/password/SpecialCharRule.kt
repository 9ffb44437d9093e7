/*
 * Basic rule that passes once the password holds a character whose code is in the ASCII
 * punctuation and symbol, Latin-1 punctuation and symbol, or math code lists.
 */
package com.intuit.iip.common.validators.password

class SpecialCharRule: ValidationRule() {
    companion object {
        private val UNICODE_ASCII_PUNCTUATION_AND_SYMBOLS = listOf(
            0x21..0x2F, 0x3A..0x40, 0x5B..0x60, 0x7B..0x7E
        ).flatten()
        private val UNICODE_LATIN_1_PUNCTUATION_AND_SYMBOLS = 0xA1..0xBF
        private val UNICODE_MATH = listOf(
            0xD7, 0xF7
        )
        /**
         * Flattened into one list of Ints, so each lookup in isValid scans the list linearly.
         */
        private val SPECIAL_CHAR_CODES = listOf(
            UNICODE_ASCII_PUNCTUATION_AND_SYMBOLS,
            UNICODE_LATIN_1_PUNCTUATION_AND_SYMBOLS,
            UNICODE_MATH
        ).flatten()
    }

    override val ruleType: ValidationRuleType
        get() = ValidationRuleType.Basic

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        for (c in validationContext.passwordEntered) {
            // Returns on the first match, so later characters are not checked.
            if (SPECIAL_CHAR_CODES.contains(c.code)) {
                return true
            }
        }
        return false
    }
}
