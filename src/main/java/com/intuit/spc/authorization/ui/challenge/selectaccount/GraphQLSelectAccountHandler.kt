/*
 * Turns GraphQL sign-in identity candidates into account records and signs in with a chosen
 * account through the identity client. The two methods share no state and can be called in any
 * order.
 */
package com.intuit.spc.authorization.ui.challenge.selectaccount

import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.spc.authorization.handshake.internal.http.data.ius.AuthOfferingUsage
import com.intuit.spc.authorization.handshake.internal.http.data.ius.User
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserExtInfo

/**
 * Handler class for GraphQL "signIn" API implementation and callback.
 */
class GraphQLSelectAccountHandler(private val identityClient: IdentityClient) : SelectAccountChallengeHandler {

    /**
     * Convert the digital identity candidates into account information.
     */
    override suspend fun retrieveAccounts(
        digitalIdentities: List<SignInOption.SignInDigitalIdentityCandidate>?
    ): List<UserExtInfo> {
        // A null candidate list gives an empty list, and each candidate maps to exactly one record
        // in the same order.
        return digitalIdentities?.map { candidate ->
            val lastSignInTimestamp = candidate.lastSignInDate?.toEpochMilliseconds()
            // Missing partner data counts as no association, so hasAssociation becomes false.
            val isCreditKarmaAccount = candidate.identityProviderPartner?.displayPartnerAssociation ?: false
            // Only the display name and the candidate's legacyAuthId fill the user, and the other
            // IDs are always null.
            UserExtInfo(
                user = User(
                    displayName = candidate.displayName,
                    legalAuthId = candidate.legacyAuthId,
                    externalId = null,
                    businessId = null,
                    projectId = null
                ),
                authOfferingUsage = AuthOfferingUsage(lastSignInTimestamp = lastSignInTimestamp),
                hasAssociation = isCreditKarmaAccount
            )
        } ?: emptyList()
    }

    override suspend fun selectAccount(account: Account, optionId: String): AuthResult {
        // Passes the account's userId and optionId straight through and returns the client's
        // result unchanged.
        return identityClient.signInWithDigitalIdentity(account.userId, optionId)
    }
}
