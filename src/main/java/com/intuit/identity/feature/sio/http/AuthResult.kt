/*
 * Models the result of a sign-in step as a parcelable sealed type: either challenges are still
 * required, or sign-in passed.
 */
package com.intuit.identity.feature.sio.http

import android.os.Parcelable
import com.intuit.identity.feature.sio.http.graphql.models.common.FederationNextStep
import com.intuit.identity.transactions.dataobjects.ChallengeOption
import com.intuit.spc.authorization.handshake.internal.http.data.UserIdentifierInfo
import kotlinx.parcelize.Parcelize

sealed class AuthResult: Parcelable {
    /**
     * Nullable because only Passed requires identifier info; ChallengeRequired defaults it to
     * null.
     */
    abstract val userIdentifierInfo: UserIdentifierInfo?

    @Parcelize
    data class ChallengeRequired(
        val challengeOptions: List<ChallengeOption>,
        override val userIdentifierInfo: UserIdentifierInfo? = null,
        val federationNextStep: FederationNextStep? = null
    ) : AuthResult(), Parcelable

    /**
     * Unlike ChallengeRequired, carries no challenge options and narrows userIdentifierInfo to
     * non-null.
     */
    @Parcelize
    data class Passed(
        override val userIdentifierInfo: UserIdentifierInfo
    ) : AuthResult(), Parcelable
}
