/*
 * Bundles the federation token and baggage with the optional user and account-link details of a
 * next step.
 */
package com.intuit.identity.feature.federation.http

data class FederationNextStepData(
    val federationToken: String,
    val intuitBaggage: IntuitBaggage,
    val userInfo: RequestFederationAccessTokenResponse.NextStep.UserInfo?,
    val accountLinkInfo: RequestFederationAccessTokenResponse.NextStep.AccountLinkInfo?
)
