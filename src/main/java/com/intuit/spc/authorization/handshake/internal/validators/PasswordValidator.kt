package com.intuit.spc.authorization.handshake.internal.validators

import android.content.Context
import com.intuit.spc.authorization.handshake.internal.validators.rules.BaseValidationRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.MaxLengthRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.MinLengthRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.NoSpaceRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.NumberRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.PasswordInUserIdRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.SpecialCharRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.UpperAndLowerCaseRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.UserIdInPasswordRule
import com.intuit.spc.authorization.handshake.internal.validators.rules.ValidCharactersRule
import java.text.Normalizer

/**
 * Validator for validating user's passwords enforcing password rules.
 *
 * @property validationRules The rules used to validate a password.
 */
class PasswordValidator(context: Context) {

    /**
     * all() stops at the first failing rule, so later rules' isValid is skipped.
     * PasswordInUserIdRule sets its message inside isValid, so that message can stay stale when an
     * earlier rule fails.
     */
    val validationRules: List<BaseValidationRule> = listOf(
        MinLengthRule(MIN_PASSWORD_LENGTH, context),
        UpperAndLowerCaseRule(context),
        NumberRule(context),
        SpecialCharRule(context),
        MaxLengthRule(MAX_PASSWORD_LENGTH, context),
        ValidCharactersRule(context),
        NoSpaceRule(context),
        PasswordInUserIdRule(context),
        UserIdInPasswordRule(context)
    )

    /**
     * Checks if a password is valid or not based on the provided validation context.
     */
    fun isValid(validationContext: ValidationContext) =
        validationRules.all { it.isValid(validationContext) }

    /**
     * Context used for password validation.
     *
     * @param passwordEntered User-entered password.
     * @param validUserId Valid user ID of the user.
     * @param userIdEntered The user-provided user ID or email address.
     * @param emailAddressIsUserId Indicates whether the user ID is the same as email address.
     *
     * All strings passed in are normalized to [NFC](https://unicode.org/reports/tr15/) for standardization.
     */
    class ValidationContext(
        passwordEntered: String?,
        validUserId: String?,
        userIdEntered: String?,
        val emailAddressIsUserId : Boolean
    ) {

        /**
         * A null password becomes "", which every rule can read without null checks. With minimum
         * length 8, it always fails MinLengthRule.
         */
        val passwordEntered = passwordEntered.getNfcNormalized() ?: ""

        /**
         * User IDs stay nullable, so rules that use them must handle null themselves.
         */
        val validUserId = validUserId.getNfcNormalized()

        val userIdEntered = userIdEntered.getNfcNormalized()

        /**
         * NFC makes equivalent input compare and count alike. For example, "e" plus a combining
         * acute accent becomes one "é", a length of 1 instead of 2.
         */
        private fun String?.getNfcNormalized(): String? = this?.let {
            Normalizer.normalize(it, Normalizer.Form.NFC)
        }
    }

    companion object {
        /**
         * Both limits count UTF-16 chars after NFC normalization, and both ends are inclusive.
         */
        const val MIN_PASSWORD_LENGTH = 8
        const val MAX_PASSWORD_LENGTH = 32
    }
}
