/*
 * Builds a GraphQL mutation that signs in with a digital identity, and models its typed response.
 * The constructor wraps the caller's input in a variables object and pairs it with the query text.
 * Two file-private string constants are spliced into that text as selection sets. The sealed
 * result type gives each subclass a serial name equal to a type name in the query's inline
 * fragments, so a decoder keyed on those names can pick the matching subclass.
 */
package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOAuth2Session
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The input is only passed on to build the query variables and is not kept as a property.
 */
class SignInWithDigitalIdentityRequest(
    input: SignInWithDigitalIdentityInput
) : GraphQLRequest<SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityVariables, SignInWithDigitalIdentityRequest.SignInWithDigitalIdentityResponse> {

    /**
     * The ${'$'} sequences emit a literal dollar sign, so the GraphQL variable $input is not read
     * as a Kotlin string template. The fragment constants are pasted in as raw text, and their own
     * indentation survives trimIndent; this is harmless because GraphQL ignores whitespace.
     */
    override val query = GraphQLQuery(
        query = """
        mutation identityNativeSignInWithDigitalIdentity(${'$'}input: Identity_NativeSignInWithDigitalIdentityInput!) {
            identityNativeSignInWithDigitalIdentity(input: ${'$'}input) {
                __typename
                ... on Identity_NativeSignInWithDigitalIdentityNothingElseRequired {
                    successCode,
                    ${OAUTH2_SESSION_FRAGMENT}
                },
                ... on Identity_NativeSignInWithDigitalIdentitySomethingElseRequired {
                    successCode,
                    ${OPTIONS_FRAGMENT}
                    automaticOptionSelection,
                    ${OAUTH2_SESSION_FRAGMENT}
                }
                ... on Identity_NativeSignInWithDigitalIdentityAccessDenied {
                    errorCode
                    code
                }
                ... on Identity_NativeSignInWithDigitalIdentityDigitalIdentityLocked {
                    errorCode,
                    lockedUntil
                }
                ... on Identity_NativeSignInWithDigitalIdentityExpiredOption {
                    errorCode
                }
            }
        },
    """.trimIndent(),
        variables = SignInWithDigitalIdentityVariables(input)
    )

    /**
     * The five outcomes mirror the five inline fragments in the query. The two success cases carry
     * successCode and an OAuth2 session, while the three failure cases carry errorCode. A
     * __typename with no matching serial name has no subclass to decode into.
     */
    @Serializable
    sealed interface SignInWithDigitalIdentityResult {
        // Sign-in is complete, so only the success code and the session are selected; there are no
        // options.
        @Serializable
        @SerialName("Identity_NativeSignInWithDigitalIdentityNothingElseRequired")
        data class SignInWithDigitalIdentityNothingElseRequired(
            val successCode: SignInResponseType,
            val oauth2Session: SignInOAuth2Session
        ) : SignInWithDigitalIdentityResult

        // options is filled from OPTIONS_FRAGMENT, and each element decodes through SignInOption.
        // automaticOptionSelection is nullable, so the server may leave it unset.
        @Serializable
        @SerialName("Identity_NativeSignInWithDigitalIdentitySomethingElseRequired")
        data class SignInWithDigitalIdentitySomethingElseRequired(
            val successCode: SignInResponseType,
            val options: List<SignInOption>,
            val automaticOptionSelection: Int?,
            val oauth2Session: SignInOAuth2Session
        ) : SignInWithDigitalIdentityResult

        // code is a separate, nullable string selected alongside errorCode, so it is kept apart
        // from errorCode.
        @Serializable
        @SerialName("Identity_NativeSignInWithDigitalIdentityAccessDenied")
        data class SignInWithDigitalIdentityAccessDenied(
            val errorCode: SignInResponseType,
            val code: String?
        ) : SignInWithDigitalIdentityResult

        // lockedUntil decodes through kotlinx-datetime's default Instant serializer, which reads
        // an ISO-8601 string. It may be null.
        @Serializable
        @SerialName("Identity_NativeSignInWithDigitalIdentityDigitalIdentityLocked")
        data class SignInWithDigitalIdentityDigitalIdentityLocked(
            val errorCode: SignInResponseType,
            val lockedUntil: Instant?
        ) : SignInWithDigitalIdentityResult

        // Only the error code is selected for this outcome.
        @Serializable
        @SerialName("Identity_NativeSignInWithDigitalIdentityExpiredOption")
        data class SignInWithDigitalIdentityExpiredOption(
            val errorCode: SignInResponseType,
        ) : SignInWithDigitalIdentityResult
    }

    /**
     * Properties serialize under their Kotlin names, so each name must match a field of
     * Identity_NativeSignInWithDigitalIdentityInput. legacyAuthId and optionId may be null; every
     * other field is required. clientSecret travels inside the request variables.
     */
    @Serializable
    data class SignInWithDigitalIdentityInput(
        val legacyAuthId: String?,
        val optionId: String?,
        val intent: Intent,
        val profilingId: String,
        val clientCapabilitySet: String,
        val clientSecret: String,
        val deviceId: String
    )

    /**
     * This wrapper makes the variables serialize as {"input": {...}}, which binds to the $input
     * variable declared in the mutation. Renaming the property would break that binding.
     */
    @Serializable
    data class SignInWithDigitalIdentityVariables(val input: SignInWithDigitalIdentityInput)

    /**
     * The property name must equal the mutation field identityNativeSignInWithDigitalIdentity,
     * because that field is the key under which the server returns the result.
     */
    @Serializable
    data class SignInWithDigitalIdentityResponse(val identityNativeSignInWithDigitalIdentity: SignInWithDigitalIdentityResult)
}

// Selection set for the OAuth2 session returned on a completed or partial sign-in.
private const val OAUTH2_SESSION_FRAGMENT = """
oauth2Session {
    accessToken {
        token,
        expiresInSeconds
    },
    refreshToken {
        token,
        expiresInSeconds
    },
    digitalIdentity {
        username,
        usernameMachineGenerated,
        pseudonymId
    }
    principalAccounts {
        accountId,
        trustedImpersonator,
        accountType,
        profileId
    }
}
"""

// Selection set for the sign-in options offered when further steps are required.
private const val OPTIONS_FRAGMENT = """
options {
        __typename
        ... on Identity_NativeSignInPasswordOption {
            optionType
            id
        }
        ... on Identity_NativeSignInFido2Option {
            optionType
            id
        }
        ... on Identity_NativeSignInTextMessageOneTimePasswordOption {
            optionType
            displayPhoneNumber
            id
            otpFormat {
                type
                length
            }
        }
        ... on Identity_NativeSignInKnowledgeBasedIdentityProofingOption {
            optionType
            id
            governmentIdType
        }
        ... on Identity_NativeSignInEmailOneTimePasswordOption {
            optionType
            id
            displayEmailAddress
            otpFormat {
                type
                length
            }
        }
        ... on Identity_NativeSignInVoiceCallOneTimePasswordOption {
            optionType
            id
            displayPhoneNumber
            otpFormat {
                type
                length
            }
        }
        ... on Identity_NativeSignInTimeBasedOneTimePasswordOption {
            optionType
            id
            otpFormat {
                type
                length
            }
        }
        ... on Identity_NativeSignInTextMessageIdentityProofingOption {
            optionType
            otpFormat {
                type
                length
            }
        }
        ... on Identity_NativeSignInCustomerSupportOption {
            optionType
        }
        ... on Identity_NativeSignInDigitalIdentitySelectionOption {
            optionType
            id
            digitalIdentities {
                legacyAuthId
                pseudonymId
                displayName
                lastSignInDate
                identityProviderPartner {
                    name
                    displayPartnerAssociation
                }
            }
        }
        ... on Identity_NativeSignInCollectPasswordCredentialOption {
            optionType
            isUpdate
        }
        ... on Identity_NativeSignInCollectPhoneCredentialOption {
            optionType
            verificationRequired
        }
        ... on Identity_NativeSignInCollectEmailCredentialOption {
            optionType
            verificationRequired
        }
        ... on Identity_NativeSignInCollectUsernameOption {
            optionType
        }
        ... on Identity_NativeSignInCollect7216ConsentOption {
            optionType
        }
        ... on Identity_NativeSignInIntuitBrandingConsentForIdentityProviderPartnerOption {
            optionType
            optionId
            partnerName
        }
        ... on Identity_NativeSignInSsoOption {
            optionType
            partnerUid
            collectIntuitBrandingConsent
            initiateSsoQueryParameters {
                key
                value
            }
        }
    },
"""
