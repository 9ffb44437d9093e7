package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction

/**
 * Only the four OTP challenge types map. Any other ChallengeType throws, so callers must filter
 * first. SMS_OOW maps to identity proofing, not a one-time password.
 */
fun BaseMFATransaction.ChallengeType.toAuthenticationProtocol() = when (this) {
    BaseMFATransaction.ChallengeType.SMS -> InitializeVerifierWithCredentialRequest.
    InitializeVerifierWithCredentialAuthenticationProtocol.TEXT_MESSAGE_ONE_TIME_PASSWORD
    BaseMFATransaction.ChallengeType.SMS_OOW -> InitializeVerifierWithCredentialRequest.
    InitializeVerifierWithCredentialAuthenticationProtocol.TEXT_MESSAGE_IDENTITY_PROOFING
    BaseMFATransaction.ChallengeType.VOICE -> InitializeVerifierWithCredentialRequest.
    InitializeVerifierWithCredentialAuthenticationProtocol.VOICE_CALL_ONE_TIME_PASSWORD
    BaseMFATransaction.ChallengeType.EMAIL -> InitializeVerifierWithCredentialRequest.
    InitializeVerifierWithCredentialAuthenticationProtocol.EMAIL_ONE_TIME_PASSWORD
    else -> throw Exception("Invalid OTP challenge type")
}
