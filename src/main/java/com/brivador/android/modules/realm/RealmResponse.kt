/*
 * Realm record for Moshi, whose JSON key "grant" fills grants; grants defaults to empty and the
 * three access flags default to false when omitted.
 */
package com.brivador.android.modules.realm

import com.squareup.moshi.Json

data class RealmResponse(
    val realmId: String,
    val displayName: List<String>,
    @Json(name = "grant") val grants: List<Grant> = emptyList(),
    val userHasBrivaDorAccess: Boolean = false,
    val userHasPayrollAccess: Boolean = false,
    val userHasExpensesAccess: Boolean = false
)
