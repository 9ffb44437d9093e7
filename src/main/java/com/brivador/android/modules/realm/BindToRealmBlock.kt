package com.brivador.android.modules.realm

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel

internal suspend fun bindToRealmBlock(match: RealmModel): RealmService.RealmBindingResult {

    // Do not bind if the user has no access to Time or Payroll on this realm.
    if (match.hasNoAccess()) {
        WLog.error("Attempted to bind realm that has no access to Time or Payroll! Showing error to user.")
        return RealmService.RealmBindingResult.Failure(Exception())
    }

    // Any exception from binding, analytics or processing becomes a Failure instead of
    // propagating.
    return try {
        // With no current user no remote bind call is made, and the flow still continues.
        AuthClient.identityClient.getCurrentUser()?.let { user ->
            user.bindToRealm(match.realmId)
        }
        AnalyticsEngine.shared.trackDataEvent("realm", label = AnalyticsLabel.REALM_BINDTOREALM_SUCCESS)

        if (match.userHasBrivaDorAccess) {
            RealmService.processTimeRealmBinding(match)
        } else {
            // Without BrivaDor access only the realm id and model are saved; Time-specific
            // processing is skipped.
            RealmService.saveRealmId(match.realmId)
            RealmService.saveRealmModel(match)
            RealmService.RealmBindingResult.Success
        }
    } catch (e: Exception) {
        RealmService.RealmBindingResult.Failure(e)
    }
}
