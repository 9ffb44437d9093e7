/*
 * Declares a parcelable contract for one-time password sessions, whose implementations verify,
 * request and resend codes through an IdentityClient for a given challenge type. It also supplies
 * a shared default that turns any failure into a VerifyOneTimePasswordException. That mapper picks
 * a localized title, an error action and a message text in three independent when blocks keyed on
 * the exception type, so each can be changed without touching the others, and it always throws
 * rather than returning.
 */
package com.intuit.spc.authorization.ui.challenge.onetimepassword.verifier

import android.os.Parcelable
import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.sio.exception.VerifySignInChallengeCodeException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError.INVALID_TOKEN
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError.TEMPORARILY_UNAVAILABLE
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.ACCESS_DENIED
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.IDP_USER_DENIED
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.INVALID_CONFIRMATION_ID
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.MAX_LIMIT_EXCEEDED
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.NOT_SUPPORTED_PHONE
import com.intuit.spc.authorization.handshake.internal.exception.IdentityServerException.IdentityServerErrorType.SERVICE_INTERNAL_ERROR
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType.SMS
import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction.ChallengeType.SMS_OOW
import com.intuit.spc.authorization.ui.challenge.onetimepassword.sender.SendOneTimePasswordResult

interface VerifySession : Parcelable {

    suspend fun verifyCode(
        identityClient: IdentityClient,
        oneTimePassword: String,
        challengeType: ChallengeType
    ): VerifyOneTimePasswordResult

    /**
     * Unlike resendCode, this reports its outcome as a SendOneTimePasswordResult.
     */
    suspend fun requestCode(
        identityClient: IdentityClient,
        challengeType: ChallengeType
    ): SendOneTimePasswordResult

    suspend fun resendCode(
        identityClient: IdentityClient,
        challengeType: ChallengeType
    )

    /**
     * Declared with a result type so it can stand as the value of a catch branch, yet no path
     * returns: every input ends in a throw with the input kept as cause.
     */
    fun handleVerifyOneTimePasswordException(
        exception: Exception,
        identityClient: IdentityClient,
        challengeType: ChallengeType
    ): VerifyOneTimePasswordResult {
        throw VerifyOneTimePasswordException(
            title = identityClient.authorizationClient.contextInternal.getString(
                when (exception) {
                    is VerifySignInChallengeCodeException -> if (exception.isCodeValid) {
                        // A code that was accepted but still failed gets the unexpected-error
                        // title; a rejected code gets the plain MFA error title below.
                        R.string.intuit_identity_sorry_unexpected_error_occurred
                    } else {
                        R.string.intuit_identity_mfa_error_alert_dialog_title
                    }
                    is IdentityServerException, is AuthorizationServerException ->
                        R.string.intuit_identity_mfa_confirmation_code_entry_failure_dialog_title_text
                    else -> R.string.intuit_identity_mfa_error_alert_dialog_title
                }
            ),
            errorAction = when (exception) {
                is IdentityServerException -> when (exception.identityServerErrorType) {
                    // Limit, internal, unsupported-phone and user-denied errors send the user back
                    // to the options list; any type not listed, such as INVALID_CONFIRMATION_ID,
                    // maps to NONE.
                    MAX_LIMIT_EXCEEDED -> VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST
                    // Only ACCESS_DENIED among identity server errors demands a fresh sign-in.
                    ACCESS_DENIED -> VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN
                    SERVICE_INTERNAL_ERROR -> VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST
                    NOT_SUPPORTED_PHONE -> VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST
                    IDP_USER_DENIED -> VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST
                    else -> VerifyOneTimePasswordErrorAction.NONE
                }
                is AuthorizationServerException -> when (exception.serverError) {
                    // Authorization server errors follow the same split: temporary outage returns
                    // to the options list, an invalid token forces sign-in, anything else is NONE.
                    TEMPORARILY_UNAVAILABLE -> VerifyOneTimePasswordErrorAction.RETURN_TO_CHALLENGE_OPTIONS_LIST
                    INVALID_TOKEN -> VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN
                    else -> VerifyOneTimePasswordErrorAction.NONE
                }
                is VerifySignInChallengeCodeException -> if (exception.isCodeValid) {
                    // An accepted code that still failed needs a new sign-in, which the message
                    // text also states by appending the sign-in-again sentence.
                    VerifyOneTimePasswordErrorAction.SIGN_IN_AGAIN
                } else {
                    VerifyOneTimePasswordErrorAction.NONE
                }
                else -> VerifyOneTimePasswordErrorAction.NONE
            },
            errorText = (exception.message?.takeIf { it.isNotEmpty() } ?: identityClient.authorizationClient.contextInternal.getString(
                R.string.intuit_identity_default_error
            )).let { providedErrorMessage ->
                when (exception) {
                    is IdentityServerException -> when (exception.identityServerErrorType) {
                        // The base message is the exception's own text, falling back to the
                        // default error string when it is null or empty; e.g. message "" yields
                        // the default string.
                        INVALID_CONFIRMATION_ID -> {
                            when (challengeType) {
                                // A wrong confirmation code on SMS or SMS_OOW replaces the base
                                // message with the SMS-specific failure text; other challenge
                                // types keep the base message.
                                SMS_OOW, SMS -> identityClient.authorizationClient.contextInternal.getString(
                                    R.string.intuit_identity_SMS_confirmation_code_entry_failure_dialog_message_text
                                )
                                else -> providedErrorMessage
                            }
                        }
                        else -> providedErrorMessage
                    }
                    is VerifySignInChallengeCodeException -> if (exception.isCodeValid) {
                        "$providedErrorMessage ${identityClient.authorizationClient.contextInternal.getString(R.string.intuit_identity_generic_sign_in_again)}"
                    } else {
                        // A rejected code keeps the base message unchanged, unlike an accepted
                        // one, which gets a space and the sign-in-again sentence appended.
                        providedErrorMessage
                    }
                    else -> providedErrorMessage
                }
            },
            cause = exception
        )
    }
}
