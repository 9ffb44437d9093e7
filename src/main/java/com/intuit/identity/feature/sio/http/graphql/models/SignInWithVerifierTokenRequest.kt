/*
 * Builds a GraphQL mutation request that trades a verifier token for a sign-in outcome, and
 * defines the serializable models for its variables and its many-shaped response. The constructor
 * places the caller's input in a variables object and pairs it with a fixed mutation text inside a
 * GraphQLQuery. The single response field decodes into one of six result classes, whose
 * @SerialName values match the type names in the query's inline fragments and so line up with the
 * __typename the query requests. The selection sets in the text and the data class properties are
 * kept aligned only by hand, so a change to one needs the same change to the other.
 */
package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInIntermediateOAuth2Session
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOAuth2Session
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Implements GraphQLRequest with the variables class as its first type argument and the response
 * wrapper as its second. The constructor's input is not kept as a property; it is only placed into
 * the variables held by query.
 */
class SignInWithVerifierTokenRequest(input: SignInWithVerifierTokenInput) :
    GraphQLRequest<SignInWithVerifierTokenRequest.SignInWithVerifierTokenVariables, SignInWithVerifierTokenRequest.SignInWithVerifierTokenResponse> {

    /**
     * ${'$'} writes a literal dollar sign, because a bare $ in a Kotlin string starts a template;
     * the text therefore declares one variable, $input, of the non-null server input type.
     * trimMargin cuts each line up to and including its leading '|', so the unindented nested
     * blocks still form valid text, and GraphQL ignores the uneven indentation that remains.
     * GraphQL treats commas as insignificant, so both the mixed use of commas between fields and
     * the trailing comma after the last brace are harmless.
     */
    override val query: GraphQLQuery<SignInWithVerifierTokenVariables> = GraphQLQuery(
        query =
        """
        |        mutation identityNativeSignInWithVerifierToken(${'$'}input: Identity_NativeSignInWithVerifierTokenInput!) {
        |            identityNativeSignInWithVerifierToken(input: ${'$'}input) {
        |                __typename
        |                ... on Identity_NativeSignInWithVerifierTokenNothingElseRequired {
        |                    successCode,
        |                    
        |oauth2Session {
        |    accessToken {
        |        token,
        |        expiresInSeconds
        |    },
        |    refreshToken {
        |        token,
        |        expiresInSeconds
        |    },
        |    digitalIdentity {
        |        username,
        |        usernameMachineGenerated,
        |        pseudonymId
        |    }
        |    principalAccounts {
        |        accountId,
        |        trustedImpersonator,
        |        accountType,
        |        profileId
        |    }
        |}
        |
        |                }
        |                ... on Identity_NativeSignInWithVerifierTokenSomethingElseRequired {
        |                    successCode,
        |                    
        |options {
        |        __typename
        |        ... on Identity_NativeSignInPasswordOption {
        |            optionType
        |            id
        |        }
        |        ... on Identity_NativeSignInFido2Option {
        |            optionType
        |            id
        |        }
        |        ... on Identity_NativeSignInTextMessageOneTimePasswordOption {
        |            optionType
        |            displayPhoneNumber
        |            id
        |            otpFormat {
        |                type
        |                length
        |            }
        |        }
        |        ... on Identity_NativeSignInKnowledgeBasedIdentityProofingOption {
        |            optionType
        |            id
        |            governmentIdType
        |        }
        |        ... on Identity_NativeSignInEmailOneTimePasswordOption {
        |            optionType
        |            id
        |            displayEmailAddress
        |            otpFormat {
        |                type
        |                length
        |            }
        |        }
        |        ... on Identity_NativeSignInVoiceCallOneTimePasswordOption {
        |            optionType
        |            id
        |            displayPhoneNumber
        |            otpFormat {
        |                type
        |                length
        |            }
        |        }
        |        ... on Identity_NativeSignInTimeBasedOneTimePasswordOption {
        |            optionType
        |            id
        |            otpFormat {
        |                type
        |                length
        |            }
        |        }
        |        ... on Identity_NativeSignInTextMessageIdentityProofingOption {
        |            optionType
        |            otpFormat {
        |                type
        |                length
        |            }
        |        }
        |        ... on Identity_NativeSignInCustomerSupportOption {
        |            optionType
        |        }
        |        ... on Identity_NativeSignInDigitalIdentitySelectionOption {
        |            optionType
        |            id
        |            digitalIdentities {
        |                legacyAuthId
        |                pseudonymId
        |                displayName
        |                lastSignInDate
        |                identityProviderPartner {
        |                    name
        |                    displayPartnerAssociation
        |                }
        |            }
        |        }
        |        ... on Identity_NativeSignInCollectPasswordCredentialOption {
        |            optionType
        |            isUpdate
        |        }
        |        ... on Identity_NativeSignInCollectPhoneCredentialOption {
        |            optionType
        |            verificationRequired
        |        }
        |        ... on Identity_NativeSignInCollectEmailCredentialOption {
        |            optionType
        |            verificationRequired
        |        }
        |        ... on Identity_NativeSignInCollectUsernameOption {
        |            optionType
        |        }
        |        ... on Identity_NativeSignInCollect7216ConsentOption {
        |            optionType
        |        }
        |        ... on Identity_NativeSignInIntuitBrandingConsentForIdentityProviderPartnerOption {
        |            optionType
        |            optionId
        |            partnerName
        |        }
        |        ... on Identity_NativeSignInSsoOption {
        |            optionType
        |            partnerUid
        |            collectIntuitBrandingConsent
        |            initiateSsoQueryParameters {
        |                key
        |                value
        |            }
        |        }
        |    },
        |
        |                    automaticOptionSelection,
        |                    
        |intermediateOAuth2Session {
        |    accessToken {
        |        token,
        |        expiresInSeconds
        |    },
        |    refreshToken {
        |        token,
        |        expiresInSeconds
        |    }
        |    digitalIdentity {
        |        username,
        |        usernameMachineGenerated,
        |        pseudonymId
        |    }
        |    principalAccounts {
        |        accountId,
        |        trustedImpersonator,
        |        accountType,
        |        profileId
        |    }
        |}
        |
        |                }
        |                ... on Identity_NativeSignInWithVerifierTokenAccessDenied {
        |                    errorCode
        |                    code
        |                }
        |                ... on Identity_NativeSignInWithVerifierTokenDigitalIdentityLocked {
        |                    errorCode,
        |                    lockedUntil
        |                }
        |                ... on Identity_NativeSignInWithVerifierTokenUnauthorizedAccountAccess {
        |                    errorCode
        |                }
        |                ... on Identity_NativeSignInWithVerifierTokenExpiredVerifierToken {
        |                    errorCode
        |                }
        |            }
        |        },""".trimMargin(),
        SignInWithVerifierTokenVariables(
            input = input
        )
    )

    /**
     * Encoded under the Kotlin property names as the fields of the server's input object. No
     * property is nullable or has a default, so a caller must supply each one and every one is
     * written on encoding; tenantIds may be an empty list, which is then sent as an empty array.
     */
    @Serializable
    data class SignInWithVerifierTokenInput(
        val verifierToken: String,
        val intent: Intent,
        val profilingId: String,
        val clientCapabilitySet: String,
        val clientSecret: String,
        val deviceId: String,
        val tenantIds: List<String>
    )

    /**
     * The property name becomes the JSON key "input", which binds to the $input variable the
     * mutation declares. Renaming it would send the value under a key the mutation does not read.
     */
    @Serializable
    data class SignInWithVerifierTokenVariables(
        val input: SignInWithVerifierTokenInput
    )

    @Serializable
    sealed interface SignInWithVerifierTokenResult {

        // Completed sign-in case: oauth2Session is non-null, so the server must return a full
        // session for this type name, or decoding of this case cannot succeed.
        @Serializable
        @SerialName("Identity_NativeSignInWithVerifierTokenNothingElseRequired")
        data class SignInWithVerifierTokenNothingElseRequired(
            val successCode: SignInResponseType,
            val oauth2Session: SignInOAuth2Session
        ) : SignInWithVerifierTokenResult

        // Case in which another step is still required. The options list must be present but can
        // be empty, and each entry decodes by its own fragment's fields. automaticOptionSelection
        // and intermediateOAuth2Session are nullable, so a null from the server is accepted for
        // either one.
        @Serializable
        @SerialName("Identity_NativeSignInWithVerifierTokenSomethingElseRequired")
        data class SignInWithVerifierTokenSomethingElseRequired(
            val successCode: SignInResponseType,
            val options: List<SignInOption>,
            val automaticOptionSelection: Int?,
            val intermediateOAuth2Session: SignInIntermediateOAuth2Session?
        ) : SignInWithVerifierTokenResult

        // Besides errorCode, this case carries a nullable free-form code string, which the query
        // requests as a separate field.
        @Serializable
        @SerialName("Identity_NativeSignInWithVerifierTokenAccessDenied")
        data class SignInWithVerifierTokenAccessDenied(
            val errorCode: SignInResponseType,
            val code: String?
        ) : SignInWithVerifierTokenResult

        // lockedUntil decodes through the default kotlinx.datetime Instant serializer, which reads
        // an ISO-8601 string, for example "2030-01-01T00:00:00Z". A null from the server leaves
        // the lock end time unknown.
        @Serializable
        @SerialName("Identity_NativeSignInWithVerifierTokenDigitalIdentityLocked")
        data class SignInWithVerifierTokenDigitalIdentityLocked(
            val errorCode: SignInResponseType,
            val lockedUntil: Instant?
        ) : SignInWithVerifierTokenResult

        // Carries only errorCode; the query's fragment for this type requests nothing else.
        @Serializable
        @SerialName("Identity_NativeSignInWithVerifierTokenUnauthorizedAccountAccess")
        data class SignInWithVerifierTokenUnauthorizedAccountAccess(
            val errorCode: SignInResponseType
        ) : SignInWithVerifierTokenResult

        // Carries only errorCode, matching its one-field fragment; no token or session data comes
        // back when this case is returned.
        @Serializable
        @SerialName("Identity_NativeSignInWithVerifierTokenExpiredVerifierToken")
        data class SignInWithVerifierTokenExpiredVerifierToken(
            val errorCode: SignInResponseType
        ) : SignInWithVerifierTokenResult
    }

    /**
     * Response wrapper whose one property name must equal the mutation field
     * identityNativeSignInWithVerifierToken, because that is the key under which the server
     * returns the result. Its value is decoded through the sealed result interface into one of the
     * six cases.
     */
    @Serializable
    data class SignInWithVerifierTokenResponse(
        val identityNativeSignInWithVerifierToken: SignInWithVerifierTokenResult
    )
}
