/*
 * Click handler for the nearby-jobs location prompt.
 */
package com.brivador.android.rtb.modules.jobcodeList

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class NearbyPermissionAction(
    private val permanentlyDenied: Boolean,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        // Once permission is permanently denied, the system dialog no longer appears, so the user
        // is sent to settings. Otherwise, fine location is requested through the launcher.
        if (permanentlyDenied) {
            BrivaDorMobile.openSettings()
        } else {
            launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
