/*
 * Runs the blocking vitals sync-down on the IO dispatcher and maps its boolean outcome to a
 * binding result: Success when true, otherwise Failure carrying a generic exception.
 */
package com.brivador.android.modules.realm

import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncOperations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RealmService.syncTimeVitalsInternal(): RealmService.RealmBindingResult = withContext(Dispatchers.IO) {
    SyncOperations.syncDownVitalsBlocking().let {
        if (it) {
            RealmService.RealmBindingResult.Success
        } else {
            RealmService.RealmBindingResult.Failure(Exception("Vitals Sync failed"))
        }
    }
}
