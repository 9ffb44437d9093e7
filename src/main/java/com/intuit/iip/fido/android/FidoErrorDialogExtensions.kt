/*
 * Builds error dialogs for FIDO flows and turns their failures into localized text.
 * showFidoErrorDialog gets its message from getFidoErrorMessage, adds the optional buttons to the
 * builder from getDialogBuilder, then creates and shows the dialog at once. getFidoErrorMessage
 * checks the exception class first, then the result or server error type, then the authenticator
 * type. It falls back to a generic retry message when no branch gives text. getKeyHash hashes the
 * app's first signing signature with SHA and Base64-encodes it, and returns null on any exception.
 */
package com.intuit.iip.fido.android

import android.content.Context
import android.util.Base64
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoResultException
import com.intuit.identity.fido.FidoResultType
import com.intuit.identity.http.remediation.handlers.RecentUafCredentialRemediationException
import com.intuit.iip.common.DialogWrapper
import com.intuit.iip.common.util.AppSignatureHelper
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.biometric.BiometricType
import com.intuit.spc.authorization.biometric.defaultBiometricType
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType
import com.intuit.spc.authorization.handshake.internal.http.exceptions.IUSServiceException
import java.security.MessageDigest

/**
 * Shows the dialog as soon as it is built, with the default error title and the mapped message;
 * any button callback left null simply omits that button.
 */
internal fun DialogWrapper.showFidoErrorDialog(
    exception: Throwable,
    authenticatorType: FidoAuthenticatorType?,
    onDismiss: (() -> Unit)? = null,
    dismissButtonLabel: String = context.getString(android.R.string.ok),
    onNegative: (() -> Unit)? = null,
    negativeButtonLabel: String? = null,
    onPositive: (() -> Unit)? = null,
    positiveButtonLabel: String? = null,
) = getDialogBuilder(
    title = context.getString(R.string.intuit_identity_default_error),
    message = getFidoErrorMessage(context, exception, authenticatorType),
).apply {
    // A negative button is added only when both its label and its callback are given; passing just
    // one of them adds nothing.
    if (negativeButtonLabel != null && onNegative != null) {
        setNegativeButton(negativeButtonLabel) { _, _ ->
            onNegative.invoke()
        }
    }

    if (positiveButtonLabel != null && onPositive != null) {
        setPositiveButton(positiveButtonLabel) { _, _ ->
            onPositive.invoke()
        }
    }

    // This positive button is set after the optional one above and uses the dismiss label,
    // defaulting to the platform "OK" text.
    if (onDismiss != null) {
        setPositiveButton(dismissButtonLabel) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        // onDismiss runs from the dismiss listener rather than the button click, so it fires
        // whenever the dialog is dismissed, not only through this button.
        setOnDismissListener {
            onDismiss.invoke()
        }
    }
}.create().run { show() }

@Suppress("ComplexMethod")
fun getFidoErrorMessage(
    context: Context,
    exception: Throwable,
    authenticatorType: FidoAuthenticatorType?
): String {
    // Every branch yields a String or null, and a null falls through to the Elvis at the end; for
    // example an IUSServiceException with an unlisted error type returns null and becomes the "try
    // again" message.
    return when (exception) {
        is FidoResultException -> {
            when (exception.resultType) {
                FidoResultType.Failure -> {
                    when (authenticatorType) {
                        FidoAuthenticatorType.BIOMETRIC -> {
                            context.getString(R.string.intuit_identity_user_not_enrolled_biometric)
                        }

                        // A null authenticator type gets the screen lock wording, while PASSKEY
                        // shares the biometric wording.
                        FidoAuthenticatorType.SCREEN_LOCK, null -> {
                            context.getString(R.string.intuit_identity_user_not_enrolled_screen_lock)
                        }

                        FidoAuthenticatorType.PASSKEY -> {
                            context.getString(R.string.intuit_identity_user_not_enrolled_biometric)
                        }
                    }
                }
                
                FidoResultType.InvalidState -> {
                    context.getString(R.string.intuit_identity_passkey_registration_error_duplicate)
                }
                
                FidoResultType.KeyDisappearedPermanently -> {
                    context.getString(
                        R.string.intuit_identity_key_disappeared_permanently_generic_message
                    )
                }
                
                // Maps to the same three messages as Failure, using the same authenticator rules.
                FidoResultType.UserNotEnrolled -> {
                    when (authenticatorType) {
                        FidoAuthenticatorType.BIOMETRIC -> {
                            context.getString(R.string.intuit_identity_user_not_enrolled_biometric)
                        }

                        FidoAuthenticatorType.SCREEN_LOCK, null -> {
                            context.getString(R.string.intuit_identity_user_not_enrolled_screen_lock)
                        }

                        FidoAuthenticatorType.PASSKEY -> {
                            context.getString(R.string.intuit_identity_user_not_enrolled_biometric)
                        }
                    }
                }

                FidoResultType.NoMatch -> {
                    context.getString(R.string.intuit_identity_unexpected_error_try_again)
                }

                else -> {
                    context.getString(R.string.intuit_identity_unexpected_error_try_again)
                }
            }
        }

        is IUSServiceException -> when (exception.errorType) {
            // These server errors share one default text, and the exception's localized message is
            // appended after a space; a null message appends nothing.
            IdentityServerErrorType.MALFORMED_NNL_REQUEST,
            IdentityServerErrorType.REGISTRATION_NOT_FOUND,
            IdentityServerErrorType.INVALID_NNL_REQUEST,
            IdentityServerErrorType.INVALID_UAF_REQUEST,
            IdentityServerErrorType.MALFORMED_UAF_REQUEST,
            IdentityServerErrorType.FAILED_OOB_REQUEST,
            IdentityServerErrorType.USER_NOT_FOUND,
            IdentityServerErrorType.CANCELLED_OOB_REQUEST,
            IdentityServerErrorType.MAX_LIMIT_EXCEEDED,
            IdentityServerErrorType.FAILED_CANCELLED_OOB_REQUEST,
            IdentityServerErrorType.SERVICE_UNAVAILABLE
            -> context.getString(R.string.intuit_identity_fido_default_error) +
                (exception.localizedMessage?.let { " $it" } ?: "")

            IdentityServerErrorType.CHALLENGE_TOKEN_EXPIRED,
            IdentityServerErrorType.CHALLENGE_TOKEN_INVALID
            -> context.getString(R.string.intuit_identity_fido_challenge_token_invalid_error)

            IdentityServerErrorType.POLICY_NOT_FOUND
            -> context.getString(R.string.intuit_identity_fido_policy_not_found_error)

            IdentityServerErrorType.INTERNAL_SERVER_ERROR
            -> context.getString(R.string.intuit_identity_fido_internal_server_error)

            else -> null
        }

        is RecentUafCredentialRemediationException -> {
            // The when over the device's default biometric type covers all three values and picks
            // the label resource for the remediation text.
            val mappedBiometricType = when (context.defaultBiometricType) {
                BiometricType.FACE -> R.string.intuit_identity_face_unlock
                BiometricType.FINGERPRINT -> R.string.intuit_identity_fingerprint
                BiometricType.UNKNOWN -> R.string.intuit_identity_biometric_unlock
            }

            when (exception.authenticatorType) {
                FidoAuthenticatorType.BIOMETRIC -> {
                    // The same label is passed twice, once for each format argument of the
                    // remediation string.
                    context.getString(
                        R.string.intuit_identity_fido_remediation_digital_identity_has_recent_uaf_credential,
                        context.getString(mappedBiometricType),
                        context.getString(mappedBiometricType)
                    )
                }

                FidoAuthenticatorType.SCREEN_LOCK -> {
                    context.getString(
                        R.string.intuit_identity_fido_remediation_digital_identity_has_recent_uaf_credential,
                        context.getString(R.string.intuit_identity_screen_lock),
                        context.getString(R.string.intuit_identity_screen_lock)
                    )
                }

                else -> {
                    // Any other authenticator type of the remediation exception, including
                    // PASSKEY, gets the sign-in-again text.
                    context.getString(
                        R.string.intuit_identity_security_purposes_please_sign_in_again
                    )
                }
            }
        }

        else -> null
    } ?: context.getString(R.string.intuit_identity_unexpected_error_try_again)
}

private fun getKeyHash(context: Context): String? = try {
    val packageName = context.applicationContext.packageName
    val packageManager = context.packageManager
    // With no signature, the function returns null from inside the try block.
    val signature = AppSignatureHelper.getSignatures(
        packageManager,
        packageName
    ).firstOrNull() ?: return null

    // "SHA" is the standard Java name for SHA-1, which gives a 20-byte digest.
    val messageDigest = MessageDigest.getInstance("SHA")
    messageDigest.update(signature.toByteArray())

    // Base64.DEFAULT ends the output with a newline; 20 bytes encode to 28 characters ending in
    // one "=" pad, so dropLast(2) removes the pad and the newline, leaving 27.
    String(Base64.encode(messageDigest.digest(), Base64.DEFAULT))
        .dropLast(2)
} catch (e: Exception) {
    // Any failure, such as a missing algorithm or a package lookup error, gives null instead of
    // throwing.
    null
}
