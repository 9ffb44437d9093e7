/*
 * Serializes the realm model to JSON with Gson and stores it in encrypted shared preferences under
 * REALM_MODEL, on the IO dispatcher.
 */
package com.brivador.android.modules.realm

import com.google.gson.Gson
import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RealmService.storeRealmModel(realm: RealmModel) = withContext(Dispatchers.IO) {
    val json = Gson().toJson(realm)

    QBTEncryptedSharedPreferences.edit()
        .putString("REALM_MODEL", json)
        .apply()
}
