/*
 * Lists the outcome codes a sign-in response can report: overall success or denial, specific
 * errors, per-option success results, expiry conditions and an UNKNOWN catch-all.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.Serializable

/**
 * By default, kotlinx.serialization encodes each constant by its name, so renaming one changes the
 * expected wire value.
 */
@Serializable
enum class SignInResponseType {
    SUCCESS,
    NOTHING_ELSE_REQUIRED,
    SOMETHING_ELSE_REQUIRED,
    ACCESS_DENIED,
    ACCESS_DENIED_MAX_LIMIT_EXCEEDED,
    DIGITAL_IDENTITY_LOCKED,
    NO_OPTIONS_FOUND,

    // Specific Errors
    INCORRECT_USERNAME_OR_PASSWORD,
    INCORRECT_TIME_BASED_ONE_TIME_PASSWORD,
    AUTHENTICATION_SESSION_NOT_FOUND,
    DIGITAL_IDENTITY_NOT_FOUND,

    // Successful results of various OTP and OOW Options
    TEXT_MESSAGE_ONE_TIME_PASSWORD_SUCCESS,
    FIDO2_SUCCESS,
    VOICE_ONE_TIME_PASSWORD_SUCCESS,
    EMAIL_ONE_TIME_PASSWORD_SUCCESS,
    KNOWLEDGE_BASED_IDENTITY_PROOFING_SUCCESS,
    TEXT_MESSAGE_IDENTITY_PROOFING_SUCCESS,

    EXPIRED_OPTION,

    UNAUTHORIZED_ACCOUNT_ACCESS,
    EXPIRED_VERIFIER_TOKEN,

    UNKNOWN
}
