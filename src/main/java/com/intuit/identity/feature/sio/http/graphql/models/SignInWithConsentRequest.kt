/*
 * Sends the identityNativeSignInWithConsent GraphQL mutation and decodes its reply. The
 * constructor wraps an Input in Variables and pairs it with the mutation text as the request's
 * query. GraphQLRequest is typed by Variables and Response, so the reply decodes into Response.
 * Its result carries a success code, an optional automatic selection and the sign-in options the
 * server offers next.
 */
package com.intuit.identity.feature.sio.http.graphql.models

import com.intuit.identity.feature.sio.http.graphql.models.common.Intent
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInResponseType
import com.intuit.identity.http.graphql.GraphQLQuery
import com.intuit.identity.http.graphql.GraphQLRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The input parameter is not kept as a property; it reaches the request only through the Variables
 * built for query.
 */
class SignInWithConsentRequest(input: Input) :
    GraphQLRequest<SignInWithConsentRequest.Variables, SignInWithConsentRequest.Response> {

    /**
     * Serializes as an object with a single input key, matching the $input variable that the
     * mutation declares.
     */
    @Serializable
    data class Variables(
        val input: Input,
    )

    /**
     * SerialName maps the mutation's response field identityNativeSignInWithConsent onto result,
     * so the Kotlin name can differ from the name on the wire.
     */
    @Serializable
    data class Response (
        @SerialName("identityNativeSignInWithConsent")
        val result: Result
    )

    /**
     * Property names are written as they stand, so they must match the fields of
     * Identity_NativeSignInWithConsentInput.
     */
    @Serializable
    data class Input(
        val optionId: String,
        val intent: Intent,
        val clientCapabilitySet: String,
        val deviceId: String,
        val profilingId: String
    )

    /**
     * The query selects these three fields only inside the
     * Identity_NativeSignInWithConsentSomethingElseRequired fragment. automaticOptionSelection is
     * nullable, so a null value still decodes.
     */
    @Serializable
    data class Result(
        val successCode: SignInResponseType,
        val automaticOptionSelection: Int?,
        val options: List<SignInOption>
    )

    /**
     * In the raw string, ${'$'} emits a literal dollar sign, because a bare $input would be read
     * as Kotlin interpolation; the text sent therefore reads $input. Each options fragment selects
     * optionType plus the fields of that option kind, and SignInOption has to decode all of them.
     * GraphQL ignores commas, so the one after the options block has no effect.
     */
    override val query = GraphQLQuery(
        """        mutation identityNativeSignInWithConsent(${'$'}input: Identity_NativeSignInWithConsentInput!) {
            identityNativeSignInWithConsent(input: ${'$'}input) {
                __typename
                ... on Identity_NativeSignInWithConsentSomethingElseRequired {
                    successCode
                    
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

                    automaticOptionSelection
                }
            }
        }""",
        Variables(input)
    )
}
