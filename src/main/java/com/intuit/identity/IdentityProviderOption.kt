/*
 * Kinds of follow-up option a canceled provider sign-in may report back.
 */
package com.intuit.identity

enum class IdentityProviderOption {

    VerifyKnowledge,

    VerifyPossession,

    CollectPossession,
}
