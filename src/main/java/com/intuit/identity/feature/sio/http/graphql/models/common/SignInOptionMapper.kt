/*
 * Turns the sign-in options from the GraphQL layer into the ChallengeOption objects used by
 * identity transactions, one output per input and in the same order. Each SignInOption subtype
 * maps to a fixed AuthChallenge type, and a few subtypes carry a flag that picks between two
 * types. Identifiers, display values, OTP formats and SSO parameters are copied across where the
 * subtype has them. An optional index marks which resulting option is primary, and any subtype
 * without a branch stops the whole mapping with an exception.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.network.AuthChallenge
import com.intuit.identity.transactions.dataobjects.ChallengeOption

/**
 * Function to map `List` of `SignInOption` to `List` of `ChallengeOption`
 * @param signInOptions The `SignInOption` to map
 * @param automaticOptionSelection The `Int` index of the sign in option that should be initially
 * selected (nullable)
 * @return `List` of `ChallengeOption`
 */
fun mapSignInOptionsToChallengeOptions(signInOptions: List<SignInOption>, automaticOptionSelection: Int? = null): List<ChallengeOption> {
    // mapIndexed keeps size and order, so index is the option's position in signInOptions and is
    // the value automaticOptionSelection is compared with. An empty input gives an empty list.
    return signInOptions.mapIndexed { index, currentOption ->
        when (currentOption) {
            is SignInOption.SignInCollect7216ConsentOption -> {
                ChallengeOption(
                    type = AuthChallenge.CONSENT_7216_TY18
                )
            }
            is SignInOption.SignInCollectEmailCredentialOption -> {
                // verificationRequired picks the confirming variant: true gives
                // COLLECT_CONFIRM_RECOVERY_EMAIL and false gives COLLECT_RECOVERY_EMAIL. The phone
                // branch below follows the same rule.
                ChallengeOption(
                    type = if (currentOption.verificationRequired)
                        AuthChallenge.COLLECT_CONFIRM_RECOVERY_EMAIL else
                        AuthChallenge.COLLECT_RECOVERY_EMAIL
                )
            }
            is SignInOption.SignInCollectPasswordCredentialOption -> {
                // isUpdate true maps to PASSWORD_RESET, and false maps to COLLECT_PASSWORD.
                ChallengeOption(
                    type = if (currentOption.isUpdate)
                        AuthChallenge.PASSWORD_RESET else
                        AuthChallenge.COLLECT_PASSWORD
                )
            }
            is SignInOption.SignInCollectPhoneCredentialOption -> {
                ChallengeOption(
                    type = if (currentOption.verificationRequired)
                        AuthChallenge.COLLECT_CONFIRM_RECOVERY_PHONE else
                        AuthChallenge.COLLECT_RECOVERY_PHONE
                )
            }
            is SignInOption.SignInCollectUsernameOption -> {
                ChallengeOption(
                    type = AuthChallenge.USERNAME_RESET
                )
            }
            is SignInOption.SignInCustomerSupportOption -> {
                ChallengeOption(
                    type = AuthChallenge.CARE
                )
            }
            is SignInOption.SignInDigitalIdentitySelectionOption -> {
                // Only the account-selection challenge forwards digitalIdentities. It passes no
                // primary flag, so that field keeps ChallengeOption's default even when
                // automaticOptionSelection points at this index.
                ChallengeOption(
                    type = AuthChallenge.SELECT_ACCOUNT,
                    optionID = currentOption.id,
                    digitalIdentities = currentOption.digitalIdentities
                )
            }
            is SignInOption.SignInEmailOneTimePasswordOption -> {
                // primary is true only when automaticOptionSelection equals this option's index.
                // With a null selection or an index outside the list, every element gets false;
                // for example, selection 1 over [password, email OTP] makes only the email OTP
                // primary. minLength and maxLength both take otpFormat.length, so a length of 6
                // gives a fixed 6-character code, and the format type is sent as its enum constant
                // name.
                ChallengeOption(
                    type = AuthChallenge.EMAIL_OTP,
                    value = currentOption.displayEmailAddress,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    tokenFormat = ChallengeOption.TokenFormat(
                        type = currentOption.otpFormat.type.name,
                        minLength = currentOption.otpFormat.length,
                        maxLength = currentOption.otpFormat.length
                    ),
                    optionID = currentOption.id
                )
            }
            is SignInOption.SignInPasskeyOption -> {
                // Passkey, password, time-based OTP and the text and voice OTP branches apply the
                // same index-equality rule for primary as the email OTP branch.
                ChallengeOption(
                    type = AuthChallenge.PASSKEY,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    optionID = currentOption.id
                )
            }
            is SignInOption.SignInIntuitBrandingConsentOption -> {
                // This subtype exposes its identifier as optionId rather than id, and its
                // partnerName is carried in value.
                ChallengeOption(
                    type = AuthChallenge.INTUIT_BRANDING_CONSENT_FOR_IDENTITY_PROVIDER_PARTNER,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    value = currentOption.partnerName,
                    optionID = currentOption.optionId
                )
            }
            is SignInOption.SignInKnowledgeBasedIdentityProofingOption -> {
                ChallengeOption(
                    type = AuthChallenge.IDENTITY_PROOFING,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    country = when (currentOption.governmentIdType) {
                        // This when is an expression over the government ID types, so it has to
                        // stay exhaustive. A social security number maps to country "USA" and a
                        // social insurance number maps to "CAN"; a new enum constant won't compile
                        // until a country is given here.
                        SignInOption.SignInOptionGovernmentIdType.SOCIAL_SECURITY_NUMBER -> "USA"
                        SignInOption.SignInOptionGovernmentIdType.SOCIAL_INSURANCE_NUMBER -> "CAN"
                    },
                    optionID = currentOption.id
                )
            }
            is SignInOption.SignInPasswordOption -> {
                ChallengeOption(
                    type = AuthChallenge.PASSWORD,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    optionID = currentOption.id
                )
            }
            is SignInOption.SignInTextMessageIdentityProofingOption -> {
                // The text-message identity proofing challenge is built with no optionID, value or
                // primary flag. It carries only the fixed-length OTP rules.
                ChallengeOption(
                    type = AuthChallenge.SMS_OOW,
                    tokenFormat = ChallengeOption.TokenFormat(
                        type = currentOption.otpFormat.type.name,
                        minLength = currentOption.otpFormat.length,
                        maxLength = currentOption.otpFormat.length
                    )
                )
            }
            is SignInOption.SignInTextMessageOneTimePasswordOption -> {
                ChallengeOption(
                    type = AuthChallenge.SMS_OTP,
                    value = currentOption.displayPhoneNumber,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    tokenFormat = ChallengeOption.TokenFormat(
                        type = currentOption.otpFormat.type.name,
                        minLength = currentOption.otpFormat.length,
                        maxLength = currentOption.otpFormat.length
                    ),
                    optionID = currentOption.id
                )
            }
            is SignInOption.SignInTimeBasedOneTimePasswordOption -> {
                ChallengeOption(
                    type = AuthChallenge.TIME_BASED_OTP,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    tokenFormat = ChallengeOption.TokenFormat(
                        type = currentOption.otpFormat.type.name,
                        minLength = currentOption.otpFormat.length,
                        maxLength = currentOption.otpFormat.length
                    ),
                    optionID = currentOption.id
                )
            }
            is SignInOption.SignInVoiceCallOneTimePasswordOption -> {
                ChallengeOption(
                    type = AuthChallenge.VOICE_OTP,
                    value = currentOption.displayPhoneNumber,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    tokenFormat = ChallengeOption.TokenFormat(
                        type = currentOption.otpFormat.type.name,
                        minLength = currentOption.otpFormat.length,
                        maxLength = currentOption.otpFormat.length
                    ),
                    optionID = currentOption.id
                )
            }
            is SignInOption.SignInSsoOption -> {
                // SSO options pass no optionID, and the partner's uid goes in value.
                // collectIntuitBrandingConsent true selects FEDERATED_SSO, and false selects
                // FEDERATED_SSO_ALREADY_CONSENTED.
                ChallengeOption(
                    type = if (currentOption.collectIntuitBrandingConsent) {
                        AuthChallenge.FEDERATED_SSO
                    } else AuthChallenge.FEDERATED_SSO_ALREADY_CONSENTED,
                    primary = automaticOptionSelection?.let { it == index } ?: false,
                    value = currentOption.partnerUid,
                    initiateSsoQueryParams = currentOption.initiateSsoQueryParameters.associate {
                        // associate turns the key/value list into a map. When a key repeats, the
                        // later pair overwrites the earlier one, and an empty list gives an empty
                        // map.
                        it.key to it.value
                    }
                )
            }
            else -> {
                // Any other SignInOption subtype aborts the whole mapIndexed call, so no partial
                // list is returned. The message embeds the option's toString.
                throw IntuitIdentityInternalException(message = "Option not supported at this time: $currentOption")
            }
        }
    }
}
