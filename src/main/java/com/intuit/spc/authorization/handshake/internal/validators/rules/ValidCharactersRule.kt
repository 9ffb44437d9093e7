package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

/**
 * A password validation rule that determines if the [PasswordValidator.ValidationContext.passwordEntered]
 * only has Basic Latin or Latin-1 Supplement characters.
 *
 * @property context An Android-provided Context
 */
class ValidCharactersRule(context: Context) : BaseValidationRule() {

    override val ruleType = ValidationRuleType.Extended
    override val ruleMessage: String = context.getString(R.string.intuit_identity_sign_up_passcode_latin)

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        for (char in validationContext.passwordEntered) {
            // Each UTF-16 char is checked on its own, so tabs, C1 controls and both halves of an
            // emoji fail. An empty password passes.
            if (char !in UNICODE_BASIC_LATIN &&
                char !in UNICODE_LATIN_1_SUPPLEMENT
            ) {
                return false
            }
        }

        return true
    }

    companion object {
        /**
         * Space (U+0020) through tilde (U+007E): printable ASCII only, excluding DEL and control
         * characters.
         */
        private val UNICODE_BASIC_LATIN = (' '..'~')

        /**
         * U+00A0 (no-break space) through U+00FF; U+0080..U+009F is left out.
         */
        private val UNICODE_LATIN_1_SUPPLEMENT = ('\u00A0'..'\u00FF')
    }
}
