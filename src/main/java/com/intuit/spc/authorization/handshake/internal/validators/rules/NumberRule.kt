package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType.Basic

/**
 * A validation rule to check if password has at least one number digit.
 *
 * @property ruleMessage A message describing the number digit rule.
 * @property ruleType Type of the rule.
 */
class NumberRule(context: Context) : BaseValidationRule() {
    override val ruleMessage: String = context.getString(
        R.string.intuit_identity_sign_up_passcode_number
    )
    override val ruleType = Basic
    /**
     * The pattern is compiled once per rule instance and reused on every check.
     */
    private val digitRegex = Regex("\\d")

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // One digit anywhere is enough, so "abcdefg1" passes and "abcdefgh" fails.
        return digitRegex.containsMatchIn(validationContext.passwordEntered)
    }
}
