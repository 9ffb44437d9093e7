/*
 * Parcelable data-class implementation of RealmModel whose access flags default to false and stay
 * mutable; hasNoAccess() is true only when all three flags are false.
 */
package com.brivador.android.modules.realm

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RealmModelRetrofit(
    override val realmId: String,
    override val displayName: String,
    override val offeringId: String?,
    override var userHasBrivaDorAccess: Boolean = false,
    override var userHasPayrollAccess: Boolean = false,
    override var userHasExpensesAccess: Boolean = false
) : Parcelable, RealmModel {
    override fun hasNoAccess(): Boolean {
        return (!userHasBrivaDorAccess && !userHasPayrollAccess && !userHasExpensesAccess)
    }

    companion object {
        /**
         * Takes the first display name, which throws when that list is empty, and the first
         * grant's offering id, or an empty string when there are no grants.
         */
        fun fromRealmResponse(realmResponse: RealmResponse): RealmModelRetrofit =
            RealmModelRetrofit(
                realmResponse.realmId,
                realmResponse.displayName.first(),
                realmResponse.grants.firstOrNull()?.offeringId ?: "",
                userHasBrivaDorAccess = realmResponse.userHasBrivaDorAccess,
                userHasPayrollAccess = realmResponse.userHasPayrollAccess,
                userHasExpensesAccess = realmResponse.userHasExpensesAccess
            )
    }
}
