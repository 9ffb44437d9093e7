package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SignInOption {
    @Serializable
    enum class SignInOptionType {
        TEXT_MESSAGE_ONE_TIME_PASSWORD,
        EMAIL_ONE_TIME_PASSWORD,
        VOICE_CALL_ONE_TIME_PASSWORD,
        PASSWORD,
        TIME_BASED_ONE_TIME_PASSWORD,
        DIGITAL_IDENTITY_SELECTION,
        KNOWLEDGE_BASED_IDENTITY_PROOFING,
        TEXT_MESSAGE_IDENTITY_PROOFING,
        COLLECT_PASSWORD_CREDENTIAL,
        COLLECT_PHONE_CREDENTIAL,
        COLLECT_EMAIL_CREDENTIAL,
        CUSTOMER_SUPPORT,
        RESTART_WITH_PII,
        COLLECT_USERNAME,
        COLLECT_7216_CONSENT,
        INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER,
        SSO_OPTION,
    }

    @Serializable
    @SerialName("Identity_NativeSignInOptionGovernmentIdType")
    enum class SignInOptionGovernmentIdType {
        SOCIAL_SECURITY_NUMBER,
        SOCIAL_INSURANCE_NUMBER,
    }

    @Serializable
    enum class SignInOneTimePasswordType {
        NUMERIC,
        ALPHANUMERIC,
    }

    @Serializable
    data class SignInOneTimePasswordFormat(
        val type: SignInOneTimePasswordType,
        val length: Int,
    )

    /**
     * This serial name is the discriminator that selects this SignInOption subtype when decoding
     * polymorphically, so input must carry exactly this value and renaming it breaks decoding.
     */
    @Serializable
    @SerialName("Identity_NativeSignInKnowledgeBasedIdentityProofingOption")
    data class SignInKnowledgeBasedIdentityProofingOption(
        val optionType: SignInOptionType,
        val id: String?,
        val governmentIdType: SignInOptionGovernmentIdType,
    ) : SignInOption
}
