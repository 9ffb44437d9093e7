/*
 * Parcelable realm with an id, a display name, an optional offering id and three mutable access
 * flags.
 */
package com.brivador.android.modules.realm

import android.os.Parcelable

interface RealmModel : Parcelable {
    val realmId: String
    val displayName: String
    val offeringId: String?
    var userHasBrivaDorAccess: Boolean
    var userHasPayrollAccess: Boolean
    var userHasExpensesAccess: Boolean

    fun hasNoAccess(): Boolean
}
