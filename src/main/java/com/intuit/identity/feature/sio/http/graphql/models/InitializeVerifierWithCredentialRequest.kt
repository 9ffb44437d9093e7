/*
 * Models one GraphQL mutation that starts a verifier for a sign-in credential, such as a text,
 * voice or email one-time password, identity proofing or FIDO2. A caller builds an
 * InitializeVerifierWithCredentialInput, often choosing its protocol with
 * toAuthenticationProtocol, and passes it to the request class, which wraps it in the variables
 * object bound to $input. The reply decodes into InitializeVerifierWithCredentialResponse, whose
 * single field holds one subtype of the sealed result interface. Each subtype's serial name equals
 * a type name the query spreads on, and the query selects exactly the fields that subtype
 * declares.
 */
package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.spc.authorization.handshake.internal.transactions.mfa.BaseMFATransaction
import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Maps SMS to a text-message one-time password, SMS_OOW to text-message identity proofing, and
 * VOICE and EMAIL to their one-time-password protocols. Any other challenge type throws a plain
 * Exception, so callers may pass only these four; the knowledge-based, government-document and
 * FIDO2 protocols are never produced here.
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

/**
 * Keeps no state beyond query; the constructor argument is used only to build the variables sent
 * with the query text.
 */
class InitializeVerifierWithCredentialRequest(
    input: InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialInput
) : GraphQLRequest<InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialVariables, InitializeVerifierWithCredentialRequest.InitializeVerifierWithCredentialResponse> {
    override val query = GraphQLQuery(
        "mutation identityNativeInitializeVerifierWithCredential(\$input: Identity_NativeInitializeVerifierWithCredentialInput!) {\n" +
            "    identityNativeInitializeVerifierWithCredential(input: \$input) {\n" +
            "        __typename\n" +
            "        ... on Identity_NativeInitializeTextMessageOneTimePasswordWithCredentialSuccess {\n" +
            "            successCode\n" +
            "            otpFormat {\n" +
            "                type\n" +
            "                length\n" +
            "            }\n" +
            "            verifierSessionId\n" +
            "        }\n" +
            "        ... on Identity_NativeInitializeVoiceCallOneTimePasswordWithCredentialSuccess {\n" +
            "            successCode\n" +
            "            otpFormat {\n" +
            "                type\n" +
            "                length\n" +
            "            }\n" +
            "            verifierSessionId\n" +
            "        }\n" +
            "        ... on Identity_NativeInitializeEmailOneTimePasswordWithCredentialSuccess {\n" +
            "            successCode\n" +
            "            otpFormat {\n" +
            "                type\n" +
            "                length\n" +
            "            }\n" +
            "            verifierSessionId\n" +
            "        }\n" +
            "        ... on Identity_NativeInitializeKnowledgeBasedIdentityProofingWithCredentialSuccess {\n" +
            "            successCode\n" +
            "            verifierSessionId\n" +
            "        }\n" +
            "        ... on Identity_NativeInitializeVerifierWithCredentialAccessDenied {\n" +
            "            errorCode\n" +
            "            code\n" +
            "        }\n" +
            "        ... on Identity_NativeInitializeVerifierWithCredentialAuthenticationSessionNotFound {\n" +
            "            errorCode\n" +
            "        }\n" +
            "        ... on Identity_NativeInitializeVerifierWithCredentialExpiredOption {\n" +
            "            errorCode\n" +
            "        }   \n" +
            "        ... on Identity_NativeInitializeTextMessageIdentityProofingWithCredentialSuccess {\n" +
            "            verifierSessionId\n" +
            "            successCode\n" +
            "        }   \n" +
            "        ... on Identity_NativeInitializeFido2WithCredentialSuccess {\n" +
            "            verifierSessionId\n" +
            "            message\n" +
            "        }\n" +
            "    }\n" +
            "}",
        InitializeVerifierWithCredentialVariables(input)
    )

    @Serializable
    data class InitializeVerifierWithCredentialInput(
        val intent: Intent,
        val protocol: InitializeVerifierWithCredentialAuthenticationProtocol,
        val optionId: String?,
        val profilingId: String,
        val deviceId: String,
        val textMessageIdentityProofing: InitializeVerifierWithCredentialTextMessageIdentityProofing? = null,
        @SerialName("fido2")
        val passkey: PasskeyInput? = null
    )

    @Serializable
    enum class InitializeVerifierWithCredentialAuthenticationProtocol {
        TEXT_MESSAGE_ONE_TIME_PASSWORD,
        EMAIL_ONE_TIME_PASSWORD,
        VOICE_CALL_ONE_TIME_PASSWORD,
        KNOWLEDGE_BASED_IDENTITY_PROOFING,
        TEXT_MESSAGE_IDENTITY_PROOFING,
        GOVERNMENT_DOCUMENT_IDENTITY_PROOFING,
        FIDO2
    }

    /**
     * Puts the input under the key input, matching the $input variable that the query declares.
     */
    @Serializable
    data class InitializeVerifierWithCredentialVariables(
        val input: InitializeVerifierWithCredentialInput
    )

    /**
     * Its one property is named after the mutation's root field, so the object under that key
     * decodes into the result.
     */
    @Serializable
    data class InitializeVerifierWithCredentialResponse(
        val identityNativeInitializeVerifierWithCredential: InitializeVerifierWithCredentialResult
    )

    /**
     * Decoded polymorphically by serial name; a GraphQL type name with no matching subtype has no
     * class to decode into.
     */
    @Serializable
    sealed interface InitializeVerifierWithCredentialResult {

        /**
         * An error outcome: code is nullable, while errorCode is required in the reply.
         */
        @Serializable
        @SerialName("Identity_NativeInitializeVerifierWithCredentialAccessDenied")
        data class InitializeVerifierWithCredentialAccessDenied(
            val errorCode: SignInResponseType,
            val code: String?
        ) : InitializeVerifierWithCredentialResult

        /**
         * Carries only an error code, since the query selects nothing else for this type.
         */
        @Serializable
        @SerialName("Identity_NativeInitializeVerifierWithCredentialAuthenticationSessionNotFound")
        data class InitializeVerifierWithCredentialAuthenticationSessionNotFound(
            val errorCode: SignInResponseType
        ) : InitializeVerifierWithCredentialResult

        @Serializable
        @SerialName("Identity_NativeInitializeVerifierWithCredentialExpiredOption")
        data class InitializeVerifierWithCredentialExpiredOption(
            val errorCode: SignInResponseType
        ) : InitializeVerifierWithCredentialResult

        /**
         * verifierSessionId and otpFormat have no defaults, so a reply that lacks either fails to
         * decode.
         */
        @Serializable
        @SerialName("Identity_NativeInitializeTextMessageOneTimePasswordWithCredentialSuccess")
        data class InitializeTextMessageOneTimePasswordWithCredentialSuccess(
            val successCode: SignInResponseType,
            val otpFormat: SignInOption.SignInOneTimePasswordFormat,
            val verifierSessionId: String
        ) : InitializeVerifierWithCredentialResult

        /**
         * Has the same shape as the text-message variant; only the serial name differs, and that
         * is what selects this class.
         */
        @Serializable
        @SerialName("Identity_NativeInitializeVoiceCallOneTimePasswordWithCredentialSuccess")
        data class InitializeVoiceCallOneTimePasswordWithCredentialSuccess(
            val successCode: SignInResponseType,
            val otpFormat: SignInOption.SignInOneTimePasswordFormat,
            val verifierSessionId: String
        ) : InitializeVerifierWithCredentialResult

        @Serializable
        @SerialName("Identity_NativeInitializeEmailOneTimePasswordWithCredentialSuccess")
        data class InitializeEmailOneTimePasswordWithCredentialSuccess(
            val successCode: SignInResponseType,
            val otpFormat: SignInOption.SignInOneTimePasswordFormat,
            val verifierSessionId: String
        ) : InitializeVerifierWithCredentialResult

        /**
         * Has no otpFormat, matching the fragment that selects only successCode and
         * verifierSessionId.
         */
        @Serializable
        @SerialName("Identity_NativeInitializeKnowledgeBasedIdentityProofingWithCredentialSuccess")
        data class InitializeKnowledgeBasedIdentityProofingWithCredentialSuccess(
            val successCode: SignInResponseType,
            val verifierSessionId: String
        ) : InitializeVerifierWithCredentialResult

        /**
         * The property order differs from the other successes, which is harmless because JSON
         * fields are matched by name.
         */
        @Serializable
        @SerialName("Identity_NativeInitializeTextMessageIdentityProofingWithCredentialSuccess")
        data class InitializeTextMessageIdentityProofingWithCredentialSuccess(
            val verifierSessionId: String,
            val successCode: SignInResponseType
        ) : InitializeVerifierWithCredentialResult

        /**
         * The only success without a successCode; message is a required string.
         */
        @Serializable
        @SerialName("Identity_NativeInitializeFido2WithCredentialSuccess")
        data class InitializeFido2WithCredentialSuccess(
            val verifierSessionId: String,
            val message: String
        ) : InitializeVerifierWithCredentialResult
    }

    /**
     * phoneNumber is nullable, so this section can be sent without a number.
     */
    @Serializable
    data class InitializeVerifierWithCredentialTextMessageIdentityProofing(
        val phoneNumber: String?
    )

    /**
     * Sent inside the input under the key fido2, and both of its fields are required.
     */
    @Serializable
    data class PasskeyInput(
        val policyName: String,
        val message: String
    )
}
