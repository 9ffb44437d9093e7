/*
 * Checks a password against a fixed, ordered list of rules built once per validator, and returns
 * true only when every rule passes.
 */
package com.intuit.iip.common.validators.password

import java.text.Normalizer

class PasswordValidator {
    companion object {
        const val MIN_PASSWORD_LENGTH = 8
        const val MAX_PASSWORD_LENGTH = 32
    }

    class ValidationContext(passwordEntered: String?, validUserId: String?, userIdEntered: String?) {
        /**
         * All three inputs are NFC-normalized so composed and decomposed forms of the same
         * accented letter compare equal; a null password becomes the empty string.
         */
        val passwordEntered: String = getNfcNormalized(passwordEntered) ?: ""
        val validUserId: String? = getNfcNormalized(validUserId)
        val userIdEntered: String? = getNfcNormalized(userIdEntered)

        private fun getNfcNormalized(s: String?): String? {
            if (s == null) return null
            return Normalizer.normalize(s, Normalizer.Form.NFC)
        }
    }

    val validationRules: List<ValidationRule> = mutableListOf<ValidationRule>().apply {
        add(MinLengthRule(MIN_PASSWORD_LENGTH))
        add(UpperAndLowerCaseRule())
        add(NumberRule())
        add(SpecialCharRule())
        add(MaxLengthRule(MAX_PASSWORD_LENGTH))
        add(ValidCharactersRule())
        add(NoSpaceRule())
        add(PasswordInUserIdRule())
        add(UserIdInPasswordRule())
    }

    /**
     * Stops at the first failing rule, so later rules are not evaluated; an empty password fails
     * MinLengthRule first.
     */
    fun isValid(validationContext: ValidationContext): Boolean {
        for (validationRule in validationRules) {
            if (!validationRule.isValid(validationContext)) {
                return false
            }
        }
        return true;
    }
}
