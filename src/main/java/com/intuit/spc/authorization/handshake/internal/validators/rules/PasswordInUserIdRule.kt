package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule.ValidationRuleType.Extended

/**
 * A validation rule to check if the password is included in the user ID.
 *
 * @property ruleMessage A message describing the rule.
 * @property ruleType Type of the rule.
 */
class PasswordInUserIdRule(
    private val context: Context,
) : BaseValidationRule() {
    /**
     * The message is filled only as a side effect of isValid. Until isValid runs it is empty, and
     * afterward it reflects the most recent context.
     */
    private var userIdOrEmailMessage = ""
    override val ruleType = Extended
    override val ruleMessage
        get() = userIdOrEmailMessage

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        userIdOrEmailMessage = if (validationContext.emailAddressIsUserId)
            context.getString(R.string.intuit_identity_sign_up_email_contains_passcode)
        else
            context.getString(R.string.intuit_identity_sign_up_id_contains_passcode)

        with(validationContext) {
            // The rule passes when there is no usable user ID or the password is under 8 chars.
            // Otherwise "Password1" fails against "mypassword1x", because matching ignores case.
            return userIdEntered.isNullOrBlank() || passwordEntered.length < 8 || !userIdEntered.contains(
                passwordEntered, ignoreCase = true
            )
        }
    }
}
