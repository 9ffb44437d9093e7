/*
 * Builds the GraphQL request for a native sign-in with username and password, and describes the
 * shape of its reply. The caller passes a SignInWithPasswordInput. The class wraps it in
 * SignInWithPasswordVariables, which is sent together with a fixed mutation text through the
 * GraphQLRequest contract. The reply is decoded into SignInWithPasswordResponse, whose one field
 * holds a SignInWithPasswordResult subtype. Each subtype's SerialName equals one of the type names
 * the mutation selects fragments for, so the `__typename` the server returns names the case that
 * applies.
 */
package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOAuth2Session
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keeps no state beyond `query`. The input is used only once, at construction, to fill the
 * variables, so each sign-in attempt needs a new instance.
 */
internal class SignInWithPasswordRequest(
    input: SignInWithPasswordInput
) : GraphQLRequest<SignInWithPasswordRequest.SignInWithPasswordVariables, SignInWithPasswordRequest.SignInWithPasswordResponse> {

    /**
     * The text is a raw string, so `${'$'}` is the only way to write a literal dollar sign for the
     * GraphQL variable. Lines such as `options {` start at column zero, so trimIndent finds a
     * common indent of zero and only drops the leading blank line. GraphQL ignores whitespace, so
     * the uneven layout does not change the request. Every field selected in a fragment has a
     * matching property in the result class of the same type name. If a fragment or a class
     * changes, the other must change with it.
     */
    override val query = GraphQLQuery(
        query = """
        mutation identityNativeSignInWithPassword(${'$'}input: Identity_NativeSignInWithPasswordInput!) {
            identityNativeSignInWithPassword(input: ${'$'}input) {
                __typename
                ... on Identity_NativeSignInWithPasswordSomethingElseRequired {
                    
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

                    successCode,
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
                ... on Identity_NativeSignInWithPasswordNothingElseRequired{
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
                ... on Identity_NativeSignInWithPasswordAccessDenied {
                    errorCode
                    code
                }
                ... on Identity_NativeSignInIncorrectUsernameOrPassword {
                    errorCode
                }
                ... on Identity_NativeSignInWithPasswordDigitalIdentityLocked {
                    errorCode,
                    lockedUntil
                }
                ... on Identity_NativeSignInWithPasswordExpiredOption {
                    errorCode
                }
                ... on Identity_NativeSignInWithPasswordUnauthorizedAccountAccess {
                    errorCode
                }
            }
        }""".trimIndent(),
        variables = SignInWithPasswordVariables(input)
    )

    /**
     * Sent as the `input` variable of the mutation. The property names become the JSON keys, so
     * they must match the fields of Identity_NativeSignInWithPasswordInput. `username`, `password`
     * and `optionId` are nullable. The other properties must always be supplied, and none has a
     * default value.
     */
    @Serializable
    internal data class SignInWithPasswordInput(
        val username: String?,
        val password: String?,
        val optionId: String?,
        val tenantIds: List<String>,
        val profilingId: String,
        val intent: Intent,
        val clientCapabilitySet: String,
        val clientSecret: String,
        val deviceId: String
    )

    /**
     * The single property is named `input` so that it serializes as `{"input": {...}}`, which
     * matches the mutation's `$input` variable.
     */
    @Serializable
    internal data class SignInWithPasswordVariables(val input: SignInWithPasswordInput)

    /**
     * The property name equals the root field selected by the mutation, which is how the
     * serializer finds the result object in the response data.
     */
    @Serializable
    internal data class SignInWithPasswordResponse(val identityNativeSignInWithPassword: SignInWithPasswordResult)

    /**
     * Sealed, so decoding can only produce one of the seven subtypes below. A `__typename` that
     * none of their SerialNames matches has no subtype to decode into.
     */
    @Serializable
    sealed interface SignInWithPasswordResult {

        // The password was accepted and a session was issued, but the reply still lists further
        // sign-in options. `automaticOptionSelection` is nullable because the server may omit it.
        @Serializable
        @SerialName("Identity_NativeSignInWithPasswordSomethingElseRequired")
        data class SignInWithPasswordSomethingElseRequired(
            val successCode: SignInResponseType,
            val options: List<SignInOption>,
            val automaticOptionSelection: Int?,
            val oauth2Session: SignInOAuth2Session
        ) : SignInWithPasswordResult

        // Success with nothing more to do. It carries the same session shape as the case above,
        // but has no options.
        @Serializable
        @SerialName("Identity_NativeSignInWithPasswordNothingElseRequired")
        data class SignInWithPasswordNothingElseRequired(
            val successCode: SignInResponseType,
            val oauth2Session: SignInOAuth2Session
        ) : SignInWithPasswordResult

        // `code` is nullable, so it may be absent while `errorCode` is still present.
        @Serializable
        @SerialName("Identity_NativeSignInWithPasswordAccessDenied")
        data class SignInWithPasswordAccessDenied(
            val errorCode: SignInResponseType,
            val code: String?
        ) : SignInWithPasswordResult

        // Holds only the error code that the fragment requests.
        @Serializable
        @SerialName("Identity_NativeSignInIncorrectUsernameOrPassword")
        data class SignInIncorrectUsernameOrPassword(
            val errorCode: SignInResponseType,
        ) : SignInWithPasswordResult

        // `lockedUntil` is read from an ISO-8601 string, for example "2020-01-01T00:00:00Z", into
        // an Instant. It is null when the server sends no time.
        @Serializable
        @SerialName("Identity_NativeSignInWithPasswordDigitalIdentityLocked")
        data class SignInWithPasswordDigitalIdentityLocked(
            val errorCode: SignInResponseType,
            @Serializable(with = InstantIso8601Serializer::class)
            val lockedUntil: Instant?
        ) : SignInWithPasswordResult

        // Like the unauthorized-access case below, this carries nothing but `errorCode`. The two
        // cases are told apart only by their SerialName.
        @Serializable
        @SerialName("Identity_NativeSignInWithPasswordExpiredOption")
        data class SignInWithPasswordExpiredOption(
            val errorCode: SignInResponseType
        ) : SignInWithPasswordResult

        // Selected by the Identity_NativeSignInWithPasswordUnauthorizedAccountAccess fragment,
        // which requests only `errorCode`.
        @Serializable
        @SerialName("Identity_NativeSignInWithPasswordUnauthorizedAccountAccess")
        data class SignInWithPasswordUnauthorizedAccountAccess(
            val errorCode: SignInResponseType
        ) : SignInWithPasswordResult
    }
}
