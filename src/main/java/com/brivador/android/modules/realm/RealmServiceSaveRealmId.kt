/*
 * Writes the realm id under the REALM_ID key that loadRealmId reads, using encrypted shared
 * preferences on the IO dispatcher.
 */
package com.brivador.android.modules.realm

import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RealmService.storeRealmId(realmId: String) = withContext(Dispatchers.IO) {
    QBTEncryptedSharedPreferences.edit()
        .putString("REALM_ID", realmId)
        .apply()
}
