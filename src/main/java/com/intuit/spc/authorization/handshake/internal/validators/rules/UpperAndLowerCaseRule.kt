package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType.Basic
import java.util.Locale

/**
 * A validation rule to check if the password has both uppercase and lowercase.
 *
 * @property ruleMessage A message describing the uppercase-lowercase rule.
 * @property ruleType Type of the rule.
 */
class UpperAndLowerCaseRule(context: Context) : BaseValidationRule() {
    override val ruleMessage: String = context.getString(
        R.string.intuit_identity_sign_up_passcode_upper_lower
    )
    override val ruleType = Basic

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        // Both case conversions must change the string, so it needs a char affected by each. "Abc"
        // passes; "abc", "ABC" and "1234" fail. Case mapping follows the device's default locale.
        return validationContext.passwordEntered != validationContext.passwordEntered.lowercase(Locale.getDefault()) &&
                validationContext.passwordEntered != validationContext.passwordEntered.uppercase(Locale.getDefault())
    }
}
