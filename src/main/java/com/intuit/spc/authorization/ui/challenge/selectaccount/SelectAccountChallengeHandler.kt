package com.intuit.spc.authorization.ui.challenge.selectaccount

import com.intuit.identity.feature.sio.http.AuthResult
import com.intuit.identity.feature.sio.http.graphql.models.common.SignInOption
import com.intuit.spc.authorization.handshake.internal.http.data.ius.UserExtInfo

/**
 * Supplies the accounts the select-account challenge offers and signs in with the one chosen.
 */
interface SelectAccountChallengeHandler {

    suspend fun retrieveAccounts(
        digitalIdentities: List<SignInOption.SignInDigitalIdentityCandidate>?
    ): List<UserExtInfo>

    suspend fun selectAccount(account: Account, optionId: String): AuthResult
}
