/*
 * Holds GraphQL selection-set text as compile-time string constants, meant to be spliced into
 * larger operation documents rather than sent alone. The two session selections request the same
 * token, identity and account fields under different root fields. The federation next-step text
 * embeds the options text through a string template, which works only because that constant is
 * itself a const the compiler can inline.
 */
package com.intuit.identity.feature.sio.http.graphql.models.common

/**
 * Raw triple-quoted string, so braces pass through unescaped; the indentation and newlines stay in
 * the text but GraphQL treats them, and the commas, as whitespace.
 */
internal const val OAuth2SessionMutation: String = """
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

/**
 * Same nested fields as OAuth2SessionMutation but under the intermediateOAuth2Session root field;
 * since GraphQL commas are optional, both field lists parse the same.
 */
internal const val IntermediateOAuth2Session: String = """
        intermediateOAuth2Session {
            accessToken {
                token,
                expiresInSeconds
            },
            refreshToken {
                token,
                expiresInSeconds
            }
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

/**
 * Inline fragments pick identityProviderOptionType from three concrete option types; an option of
 * any other type comes back without that field.
 */
internal const val SignInFederationNextStepOptionsOperationText: String = """
        identityProviderOptions {
                ... on Identity_NativeSignInWithAccessTokenFederationNextStepIdentityProviderVerifyKnowledgeOption {
                    identityProviderOptionType
                }
                ... on Identity_NativeSignInWithAccessTokenFederationNextStepIdentityProviderVerifyPossessionOption {
                    identityProviderOptionType
                }
                ... on Identity_NativeSignInWithAccessTokenFederationNextStepIdentityProviderCollectPossessionOption {
                    identityProviderOptionType
                }
            }
    """

// Identity-provider variants embed the options selection above.
internal const val SignInFederationNextStepOperationText: String = """
           federationNextStep {
                ... on Identity_NativeSignInWithAccessTokenIntuitOnlyFederationNextStep {
                    federationNextStepType
                }
                ... on Identity_NativeSignInWithAccessTokenIdentityProviderOnlyFederationNextStep {
                    federationNextStepType,
                    $SignInFederationNextStepOptionsOperationText
                }
                ... on Identity_NativeSignInWithAccessTokenIntuitOrIdentityProviderFederationNextStep {
                    federationNextStepType,
                    $SignInFederationNextStepOptionsOperationText
                }
           }
    """
