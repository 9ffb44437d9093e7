/*
 * Holds GraphQL selection text that asks for an options list, with __typename and one inline
 * fragment per sign-in option type, each naming the fields that type should return. Many requested
 * names match fields the mapper reads from SignInOption subtypes, such as id, displayPhoneNumber,
 * otpFormat type and length, verificationRequired, isUpdate, partnerName, partnerUid and
 * initiateSsoQueryParameters. The text starts at options and ends with a closing brace and a
 * comma, so it is not a complete query by itself. It has to be spliced into a larger selection
 * set, where other fields may follow it.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

/**
 * As a const raw string, the value is fixed at compile time and keeps its newlines and
 * indentation, which GraphQL ignores. Any field added here must exist on the named server type, or
 * validation rejects the whole request. __typename is what tells the entries' concrete types apart
 * in a response. The customer-support, collect-username and 7216-consent fragments request only
 * optionType, and the text-message identity proofing fragment requests no id.
 */
const val SignInOptionMutation: String = """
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
