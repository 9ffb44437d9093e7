/*
 * Builds regex-based text validators for sign-up and sign-in fields from the four patterns given
 * at construction. Constructor properties are assigned before the property initializers run, so
 * each private factory can read its pattern. Each factory passes a minimum length, maximum length,
 * pattern and criteria value to RegExTextInputValidator. The validators are vars, so callers may
 * replace them after construction.
 */
package com.intuit.iip.common.util

import com.intuit.spc.authorization.handshake.internal.validators.RegExTextInputValidator
import com.intuit.spc.authorization.handshake.internal.validators.TextInputValidator

class SignUpSignInInputServices(
    private val emailRegex: String,
    private val phoneRegex: String,
    private val userIdRegex: String,
    private val securityAnswerRegex: String
) {
    @JvmField
    var emailAddressValidator: TextInputValidator = createEmailAddressValidator()
    /**
     * Both user-id validators share the pattern and the 256 cap, and differ only in minimum
     * length: 1 here, 4 in createUserIdValidator.
     */
    @JvmField
    var userIdValidator: TextInputValidator = createUserIdValidator(1)
    @JvmField
    var createUserIdValidator: TextInputValidator = createUserIdValidator(4)
    internal var phoneValidator: TextInputValidator = createPhoneValidator()
    internal var securityAnswerValidator: TextInputValidator = createSecurityAnswerValidator()

    // Arguments: minimum length, maximum length, regex, re-evaluation criteria
    private fun createEmailAddressValidator(): TextInputValidator =
        RegExTextInputValidator(
            1,
            100,
            emailRegex,
            2
        )

    private fun createUserIdValidator(minLength: Int): TextInputValidator =
        RegExTextInputValidator(
            minLength,
            MAX_USER_ID_LENGTH,
            userIdRegex,
            0
        )

    private fun createPhoneValidator(): TextInputValidator =
        RegExTextInputValidator(
            1,
            14,
            phoneRegex,
            2
        )

    private fun createSecurityAnswerValidator(): TextInputValidator =
        RegExTextInputValidator(
            1,
            64,
            securityAnswerRegex,
            2
        )

    companion object {
        // Upper length bound for both user-id validators.
        const val MAX_USER_ID_LENGTH = 256
    }
}
