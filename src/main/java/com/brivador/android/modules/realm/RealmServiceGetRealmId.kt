/*
 * Reads the saved realm id from encrypted shared preferences on the IO dispatcher, giving null
 * when none is stored.
 */
package com.brivador.android.modules.realm

import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RealmService.loadRealmId(): String? = withContext(Dispatchers.IO) {
    QBTEncryptedSharedPreferences.get()
        .getString("REALM_ID", null)
}
