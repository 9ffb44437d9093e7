package com.brivador.android.modules.realm

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.QBTEncryptedSharedPreferences
import com.brivador.android.modules.capabilities.CapabilityService

/**
 * Returns the bind failure as is; on success, the vitals sync result decides the outcome only when
 * the user has BrivaDor access.
 */
internal suspend fun bindRealmAndSyncVitalsBlock(realmModel: RealmModel): RealmService.RealmBindingResult {
    when (val bindingResult = RealmService.bindToRealm(realmModel)) {
        is RealmService.RealmBindingResult.Success -> {
            // Set only after a successful bind, so a failed bind leaves the previous company id
            // unchanged.
            RealmService.companyId = realmModel.realmId
            // The bound realm's accesses are the capabilities the loading screen then loads.
            CapabilityService.setEnabledCapabilities(realmModel)
            realmModel.offeringId?.let { offeringId ->
                QBTEncryptedSharedPreferences.edit().putString("OFFERING_ID", offeringId).apply()
            }

            if (realmModel.userHasBrivaDorAccess) {
                return RealmService.syncTimeVitals()
            }
        }
        is RealmService.RealmBindingResult.Failure -> {
            WLog.crit("Error binding to realm endpoint!")
            return RealmService.RealmBindingResult.Failure(bindingResult.e)
        }
    }

    // Reached when the user lacks BrivaDor access: the bind alone counts as success and vitals are
    // not synced.
    return RealmService.RealmBindingResult.Success
}
