/*
 * Describes a single GraphQL mutation that signs a user in with a time-based one-time password,
 * and the typed result it decodes into. The request class takes the caller's input and wraps it in
 * a variables object. It pairs that with the mutation text to form its query. The reply is
 * modelled as a response holding one result from a sealed set. Each case's SerialName matches one
 * inline fragment type in the query, so the server's __typename lines up with exactly one Kotlin
 * subclass.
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
 * The constructor parameter is not kept as a property; it is read once, while the query property
 * is initialised, so the variables are fixed for the life of the request object.
 */
internal class SignInWithTimeBasedOneTimePasswordRequest(input: SignInWithTimeBasedOneTimePasswordInput) :
    GraphQLRequest<SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordVariables, SignInWithTimeBasedOneTimePasswordRequest.SignInWithTimeBasedOneTimePasswordResponse> {

    /**
     * The raw string cannot use a backslash escape, so ${'$'} places a literal dollar sign for the
     * GraphQL variable reference. Because several embedded lines start at column zero, trimIndent
     * finds no common indent to strip and only drops the blank first line; GraphQL ignores the
     * leftover whitespace. The seven inline fragments cover the seven result subclasses below, and
     * both success fragments request the same oauth2Session selection.
     */
    override val query = GraphQLQuery(
        """
       mutation identityNativeSignInWithTimeBasedOneTimePassword(${'$'}input: Identity_NativeSignInWithTimeBasedOneTimePasswordInput!) {
           identityNativeSignInWithTimeBasedOneTimePassword(input: ${'$'}input) {
               __typename
               ... on Identity_NativeSignInWithTimeBasedOneTimePasswordNothingElseRequired {
                   successCode,
                   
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

               }
               ... on Identity_NativeSignInWithTimeBasedOneTimePasswordSomethingElseRequired {
                   successCode,
                   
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

                   automaticOptionSelection,
                   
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

               }
               ... on Identity_NativeSignInWithTimeBasedOneTimePasswordAccessDenied {
                   errorCode
                   code
               }
               ... on Identity_NativeSignInIncorrectTimeBasedOneTimePassword {
                   errorCode
               }
               ... on Identity_NativeSignInWithTimeBasedOneTimePasswordDigitalIdentityLocked {
                  errorCode,
                  lockedUntil
               }
               ... on Identity_NativeSignInWithTimeBasedOneTimePasswordExpiredOption {
                   errorCode
               }
               ... on Identity_NativeSignInWithTimeBasedOneTimePasswordUnauthorizedAccountAccess {
                   errorCode
               }
           }
       }""".trimIndent(),
        SignInWithTimeBasedOneTimePasswordVariables(input),
    )

    /**
     * Serialized as the single input variable. No property carries a SerialName, so each JSON key
     * is the Kotlin property name exactly as written. optionId is the only nullable field, so it
     * may be sent as null, while every other value, including the tenantIds list, must be
     * supplied.
     */
    @Serializable
    internal data class SignInWithTimeBasedOneTimePasswordInput(
        val timeBasedOneTimePassword: String,
        val optionId: String?,
        val intent: Intent,
        val tenantIds: List<String>,
        val profilingId: String,
        val clientCapabilitySet: String,
        val clientSecret: String,
        val deviceId: String,
    )

    /**
     * The single property name matches the mutation's root field, which is where the payload sits
     * under the GraphQL data object.
     */
    @Serializable
    internal data class SignInWithTimeBasedOneTimePasswordResponse(
        val identityNativeSignInWithTimeBasedOneTimePassword: SignInWithTimeBasedOneTimePasswordResult,
    )

    /**
     * Sealed, so a when over the result can be exhaustive across all seven cases. Two cases carry
     * a session and five carry only an error code, with extra detail on two of them.
     */
    @Serializable
    internal sealed interface SignInWithTimeBasedOneTimePasswordResult {

        // Sign-in finished with no further step, so the session holds the access and refresh
        // tokens, the digital identity and the principal accounts.
        @Serializable
        @SerialName("Identity_NativeSignInWithTimeBasedOneTimePasswordNothingElseRequired")
        data class SignInWithTimeBasedOneTimePasswordNothingElseRequired(
            val successCode: SignInResponseType,
            val oauth2Session: SignInOAuth2Session,
        ) : SignInWithTimeBasedOneTimePasswordResult

        // More steps are needed. options lists what the user may do next, and
        // automaticOptionSelection is nullable, so it can be absent. A session is still required
        // here, because oauth2Session is not nullable.
        @Serializable
        @SerialName("Identity_NativeSignInWithTimeBasedOneTimePasswordSomethingElseRequired")
        data class SignInWithTimeBasedOneTimePasswordSomethingElseRequired(
            val successCode: SignInResponseType,
            val options: List<SignInOption>,
            val automaticOptionSelection: Int?,
            val oauth2Session: SignInOAuth2Session,
        ) : SignInWithTimeBasedOneTimePasswordResult

        // code is the one nullable extra here, so the denial may arrive with an errorCode but no
        // code value.
        @Serializable
        @SerialName("Identity_NativeSignInWithTimeBasedOneTimePasswordAccessDenied")
        data class SignInWithTimeBasedOneTimePasswordAccessDenied(
            val errorCode: SignInResponseType,
            val code: String?,
        ) : SignInWithTimeBasedOneTimePasswordResult

        // The submitted code was wrong. Unlike its siblings, this type name has no
        // WithTimeBasedOneTimePassword segment, and the SerialName copies the fragment name
        // exactly so decoding still matches.
        @Serializable
        @SerialName("Identity_NativeSignInIncorrectTimeBasedOneTimePassword")
        data class SignInIncorrectTimeBasedOneTimePassword(
            val errorCode: SignInResponseType,
        ) : SignInWithTimeBasedOneTimePasswordResult

        // lockedUntil is decoded as a kotlinx-datetime Instant from its string form. It is
        // nullable, so a lock may come with no end time.
        @Serializable
        @SerialName("Identity_NativeSignInWithTimeBasedOneTimePasswordDigitalIdentityLocked")
        data class SignInWithTimeBasedOneTimePasswordDigitalIdentityLocked(
            val errorCode: SignInResponseType,
            val lockedUntil: Instant?,
        ) : SignInWithTimeBasedOneTimePasswordResult

        // Reports that the option being answered has expired, and carries only the error code.
        @Serializable
        @SerialName("Identity_NativeSignInWithTimeBasedOneTimePasswordExpiredOption")
        data class SignInWithTimeBasedOneTimePasswordExpiredOption(
            val errorCode: SignInResponseType,
        ) : SignInWithTimeBasedOneTimePasswordResult

        // Reports access to an account the identity is not authorized for, and carries only the
        // error code.
        @Serializable
        @SerialName("Identity_NativeSignInWithTimeBasedOneTimePasswordUnauthorizedAccountAccess")
        data class SignInWithTimeBasedOneTimePasswordUnauthorizedAccountAccess(
            val errorCode: SignInResponseType,
        ) : SignInWithTimeBasedOneTimePasswordResult
    }

    /**
     * Wraps the input under a property named input, which serializes to the key that the
     * mutation's input variable reads.
     */
    @Serializable
    internal data class SignInWithTimeBasedOneTimePasswordVariables(val input: SignInWithTimeBasedOneTimePasswordInput)
}
