package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType.Extended

/**
 * A validation rule to check for a maximum password length allowed.
 *
 * @property ruleMessage A message describing the maximum password length allowed.
 * @property ruleType Type of the rule.
 */
class MaxLengthRule(
    private val maxLength: Int,
    context: Context,
) : BaseValidationRule() {
    /**
     * maxLength fills the format argument in the localized string, so the message always shows the
     * limit actually enforced.
     */
    override val ruleMessage: String = String.format(
        context.getString(R.string.intuit_identity_sign_up_passcode_max_length), maxLength
    )
    override val ruleType = Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane uses two
        // of the 32.
        return validationContext.passwordEntered.length <= maxLength
    }
}
