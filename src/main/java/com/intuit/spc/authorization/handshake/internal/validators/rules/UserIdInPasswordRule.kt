/*
 * Checks that a typed password does not contain the user ID, ignoring case, and picks the failure
 * message that matches whether that ID is an email address.
 */
package com.intuit.spc.authorization.handshake.internal.validators.rules

import android.content.Context
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.validators.PasswordValidator

/**
 * A password validation rule that determines if the [PasswordValidator.ValidationContext.passwordEntered]
 * contains, completely or partially, the [PasswordValidator.ValidationContext.validUserId]
 *
 * @property context An Android-provided Context
 */
class UserIdInPasswordRule(private val context: Context) : BaseValidationRule() {

    override val ruleType = ValidationRuleType.Extended
    /**
     * Filled by each isValid call, so ruleMessage stays empty until the rule first runs.
     */
    private var userIdOrEmailMessage = ""
    override val ruleMessage: String get() = userIdOrEmailMessage

    override fun isValid(validationContext: PasswordValidator.ValidationContext): Boolean {
        userIdOrEmailMessage =
            if (validationContext.emailAddressIsUserId) {
                context.getString(R.string.intuit_identity_sign_up_passcode_contains_email)
            } else {
                context.getString(R.string.intuit_identity_sign_up_passcode_contains_id)
            }
        // Passes when the password is empty or there is no user ID, and the !! is reached only
        // after isNullOrBlank has ruled out null. Example: ID "jsmith" and password "aJSMITH1"
        // fails.
        return (
            validationContext.passwordEntered.isEmpty() ||
                validationContext.validUserId.isNullOrBlank() ||
                !validationContext.passwordEntered.contains(validationContext.validUserId!!, true)
            )
    }
}
