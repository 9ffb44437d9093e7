package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType.Basic

/**
 * A validation rule to check for a minimum password length allowed.
 *
 * @property ruleMessage A message describing the minimum password length allowed.
 * @property ruleType Type of the rule.
 */
class MinLengthRule(
    private val minLength: Int,
    context: Context,
) : BaseValidationRule() {
    /**
     * minLength fills the format argument, so the message matches the enforced threshold.
     */
    override val ruleMessage = String.format(
        context.getString(R.string.intuit_identity_sign_up_passcode_min_length), minLength
    )
    override val ruleType = Basic

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // The check is inclusive: with 8, "abcdefgh" passes and "abcdefg" fails. An empty or null
        // password has length 0 and fails.
        return validationContext.passwordEntered.length >= minLength
    }
}
