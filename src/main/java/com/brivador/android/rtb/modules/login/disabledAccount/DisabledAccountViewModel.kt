/*
 * Holds the syncing flag for the disabled-account screen and starts a forced sync when the user
 * retries. startSync raises the flag only after the sync is requested and does nothing without a
 * context. The fragment lowers the flag when a sync finishes and the time_tracking permission is
 * still absent.
 */
package com.brivador.android.rtb.modules.login.disabledAccount

import androidx.lifecycle.ViewModel
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.syncEngine.BrivaDorSyncJob
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncSource
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.KtLiveData

class DisabledAccountViewModel : ViewModel() {
    val syncing = KtLiveData(false)

    fun startSync() {
        TLog.info("User has a disabled account and initiated a manual retry")

        val context = BrivaDorMobile.getContext() ?: run {
            TLog.error("Could not get context to force sync check of disabled account")
            return
        }

        BrivaDorSyncJob(context).forceSync(false, SyncSource.FORCE)
        syncing.value = true
    }
}
