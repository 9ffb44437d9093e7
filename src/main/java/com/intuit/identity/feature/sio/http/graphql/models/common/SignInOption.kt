/*
 * Models the sign-in choices a server response can offer as one sealed interface, so
 * kotlinx.serialization can decode a polymorphic list into the right data class. The decoder picks
 * each subclass by the serial name attached to it. Helper types nested inside the interface, such
 * as the query parameter, the identity candidate, the one-time password format and the enums, do
 * not implement SignInOption and only appear as fields of the option classes. The companion object
 * exposes the query selection used to request these fields.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer

/**
 * Defines the sign-in options available. Each option type is told apart by its serial name.
 */
// Sign-in options returned by the native sign-in GraphQL API, told apart by their serial names.
@Serializable
sealed interface SignInOption {
    /**
     * This class does not implement SignInOption, so its serial name is never used to choose a
     * subtype. It is only a key/value pair inside the parameter list of SignInSsoOption.
     */
    @Serializable
    @SerialName("Identity_NativeSignInInitiateSsoQueryParameter")
    data class InitiateSsoQueryParameter(
        val key: String,
        val value: String,
    )

    /**
     * Like most options here, this one carries only its optionType, so matching on the subclass is
     * the only way to tell it apart from other single-field options.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollect7216ConsentOption")
    data class SignInCollect7216ConsentOption(
        val optionType: SignInOptionType,
    ) : SignInOption

    /**
     * Sign-in option that collects the user's email credential.
     *
     * @param optionType The type of this option.
     * @param verificationRequired True if verification is required.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollectEmailCredentialOption")
    data class SignInCollectEmailCredentialOption(
        /**
         * @return The type of this option.
         */
        val optionType: SignInOptionType,

        /**
         * @return True if verification is required.
         */
        val verificationRequired: Boolean,
    ) : SignInOption

    /**
     * Sign-in option that collects the user's password credential.
     *
     * @param optionType The type of this option.
     * @param isUpdate True if the password is being updated.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollectPasswordCredentialOption")
    data class SignInCollectPasswordCredentialOption(
        /**
         * @return The type of this option.
         */
        val optionType: SignInOptionType,

        /**
         * @return True if the password is being updated.
         */
        val isUpdate: Boolean,
    ) : SignInOption

    /**
     * Same shape as the email credential option, but it is a distinct subtype because its serial
     * name differs.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollectPhoneCredentialOption")
    data class SignInCollectPhoneCredentialOption(
        val optionType: SignInOptionType,
        val verificationRequired: Boolean,
    ) : SignInOption

    /**
     * This option carries no id or extra data, only its type.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCollectUsernameOption")
    data class SignInCollectUsernameOption(
        val optionType: SignInOptionType,
    ) : SignInOption

    /**
     * This option also carries only its type.
     */
    @Serializable
    @SerialName("Identity_NativeSignInCustomerSupportOption")
    data class SignInCustomerSupportOption(
        val optionType: SignInOptionType,
    ) : SignInOption

    /**
     * The value is a compile-time constant copied from SignInOptionMutation, so that symbol must
     * also be a const String for this to compile.
     */
    companion object {
        /** The options selection (with the fields of each option type) for sign-in operations. */
        const val fields: String = SignInOptionMutation
    }

    /**
     * This is not a SignInOption. It is one entry in a selection option's list. Both
     * lastSignInDate and identityProviderPartner may be null. When present, the date is read as an
     * ISO-8601 text through the explicit Instant serializer.
     */
    @Serializable
    data class SignInDigitalIdentityCandidate(
        val legacyAuthId: String,
        val pseudonymId: String,
        val displayName: String,
        @Serializable(with = InstantIso8601Serializer::class)
        val lastSignInDate: Instant?,
        val identityProviderPartner: SignInIdentityProviderPartner?,
    )

    /**
     * The id here is non-null, unlike the nullable id on the password and one-time password
     * options.
     */
    @SerialName("Identity_NativeSignInDigitalIdentitySelectionOption")
    @Serializable
    data class SignInDigitalIdentitySelectionOption(
        val optionType: SignInOptionType,
        val id: String,
        val digitalIdentities: List<SignInDigitalIdentityCandidate>,
    ) : SignInOption

    /**
     * The display address is read as sent, and otpFormat describes the expected code.
     */
    @Serializable
    @SerialName("Identity_NativeSignInEmailOneTimePasswordOption")
    data class SignInEmailOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val displayEmailAddress: String,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

    /**
     * This option uses optionId instead of the id field name used by the other options.
     */
    @Serializable
    @SerialName("Identity_NativeSignInIntuitBrandingConsentForIdentityProviderPartnerOption")
    data class SignInIntuitBrandingConsentOption(
        val optionType: SignInOptionType,
        val optionId: String,
        val partnerName: String
    ) : SignInOption

    /**
     * Constants are encoded by their exact names, so a value sent by the server must match one of
     * these spellings to decode.
     */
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

    /**
     * The SerialName here only names the enum's descriptor. Each value is still encoded by its
     * constant name.
     */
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

    /**
     * The pair describes the code the user must type. For example, a type of NUMERIC with a length
     * of 6 means a six-character numeric code.
     */
    @Serializable
    data class SignInOneTimePasswordFormat(
        val type: SignInOneTimePasswordType,
        val length: Int,
    )

    /**
     * The governmentIdType field selects which kind of national number this proofing option asks
     * about.
     */
    @Serializable
    @SerialName("Identity_NativeSignInKnowledgeBasedIdentityProofingOption")
    data class SignInKnowledgeBasedIdentityProofingOption(
        val optionType: SignInOptionType,
        val id: String?,
        val governmentIdType: SignInOptionGovernmentIdType,
    ) : SignInOption

    // Sign-in options

    @SerialName("Identity_NativeSignInPasswordOption")
    @Serializable
    data class SignInPasswordOption(
        val optionType: SignInOptionType,
        val id: String?
    ) : SignInOption

    /**
     * This is the only option without an optionType field, so code that reads optionType from
     * every option has to handle this subclass separately.
     */
    @SerialName("Identity_NativeSignInFido2Option")
    @Serializable
    data class SignInPasskeyOption(
        val id: String?
    ) : SignInOption

    @SerialName("Identity_NativeSignInRestartSignInWithPiiOption")
    @Serializable
    data class SignInRestartSignInWithPiiOption(
        val optionType: SignInOptionType,
    ) : SignInOption

    /**
     * This option holds the partner uid, the list of key/value parameters for starting SSO, and a
     * flag that tells whether branding consent must be collected.
     */
    @Serializable
    @SerialName("Identity_NativeSignInSsoOption")
    data class SignInSsoOption(
        val optionType: SignInOptionType,
        val partnerUid: String,
        val initiateSsoQueryParameters: List<InitiateSsoQueryParameter>,
        val collectIntuitBrandingConsent: Boolean
    ) : SignInOption

    /**
     * This option has no id and no display phone number, only the code format.
     */
    @Serializable
    @SerialName("Identity_NativeSignInTextMessageIdentityProofingOption")
    data class SignInTextMessageIdentityProofingOption(
        val optionType: SignInOptionType,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

    /**
     * This option has the same fields as the voice call option. Only the serial name tells the two
     * apart when decoding.
     */
    @Serializable
    @SerialName("Identity_NativeSignInTextMessageOneTimePasswordOption")
    data class SignInTextMessageOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val displayPhoneNumber: String,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

    /**
     * This option carries no display target, only the optional id and the code format.
     */
    @Serializable
    @SerialName("Identity_NativeSignInTimeBasedOneTimePasswordOption")
    data class SignInTimeBasedOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val otpFormat: SignInOneTimePasswordFormat
    ) : SignInOption

    /**
     * This is the same field set as the text message option, with a trailing comma after
     * otpFormat.
     */
    @Serializable
    @SerialName(value = "Identity_NativeSignInVoiceCallOneTimePasswordOption")
    data class SignInVoiceCallOneTimePasswordOption(
        val optionType: SignInOptionType,
        val id: String?,
        val displayPhoneNumber: String,
        val otpFormat: SignInOneTimePasswordFormat,
    ) : SignInOption
}
