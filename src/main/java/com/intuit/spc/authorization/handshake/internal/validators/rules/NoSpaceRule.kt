package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType.Extended

/**
 * A validation rule to check for no space in password.
 *
 * @property ruleMessage A message describing the no-space rule.
 * @property ruleType Type of the rule.
 */
class NoSpaceRule(context: Context) : BaseValidationRule() {
    override val ruleMessage: String =
        context.getString(R.string.intuit_identity_sign_up_passcode_no_space)
    override val ruleType = Extended

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // Only the ordinary space and U+00A0 no-break space are rejected here. Tabs and other
        // whitespace are not caught by this rule.
        return !(validationContext.passwordEntered.contains(' ') ||
                validationContext.passwordEntered.contains('\u00A0'))
    }
}
