package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType.Basic

/**
 * A validation rule to check if the password has at least one special character.
 *
 * @property ruleMessage A message describing character rule.
 * @property ruleType Type of the rule.
 */
class SpecialCharRule(context: Context) : BaseValidationRule() {
    override val ruleMessage: String = context.getString(R.string.intuit_identity_sign_up_passcode_char)
    override val ruleType = Basic

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // Each UTF-16 char is tested against the code list below, so one listed char anywhere
        // satisfies the rule.
        return validationContext.passwordEntered.any { SPECIAL_CHAR_CODES.contains(it.code) }
    }

    companion object {
        // See https://unicode.org/charts/PDF/U0080.pdf and https://unicode.org/charts/PDF/U0000.pdf
        private val UNICODE_ASCII_PUNCTUATION_AND_SYMBOLS = listOf(
            0x0021..0x002F, 0x003A..0x0040, 0x005B..0x0060, 0x007B..0x007E
        ).flatten()

        /**
         * This covers U+00A1..U+00BF (31 codes) and starts after U+00A0, so the no-break space
         * never counts as special.
         */
        private val UNICODE_LATIN_1_PUNCTUATION_AND_SYMBOLS = 0x00A1..0x00BF

        /**
         * These are the multiplication and division signs, the only symbols taken from the Latin-1
         * letter block.
         */
        private val UNICODE_MATH = listOf(
            0x00D7, 0x00F7
        )

        /**
         * The flattened list holds 65 codes: 32 ASCII, 31 Latin-1 and 2 math. Space, digits and
         * letters are never included.
         */
        private val SPECIAL_CHAR_CODES =
            listOf(
                UNICODE_ASCII_PUNCTUATION_AND_SYMBOLS, UNICODE_LATIN_1_PUNCTUATION_AND_SYMBOLS,
                UNICODE_MATH,
            ).flatten()
    }
}
