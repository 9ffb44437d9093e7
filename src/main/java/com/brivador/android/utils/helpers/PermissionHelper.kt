/*
 * Checks and requests one runtime permission through Dexter. The callback form registers a
 * listener and starts the check. The suspend form wraps that callback in suspendCoroutine, so
 * callers can await a Boolean. Either way, a grant gives true and a denial gives false.
 */
package com.brivador.android.utils.helpers

import android.app.Activity
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.brivador.android.utils.TLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object PermissionHelper {

    /**
     * Suspends until the Dexter listener reports a result, then resumes with it.
     */
    suspend fun isPermissionGranted(activity: Activity, permission: String): Boolean = suspendCoroutine { cont ->
        isPermissionGranted(activity, permission) { grantedPermission ->
            cont.resume(grantedPermission)
        }
    }

    fun isPermissionGranted(activity: Activity, permission: String, completion: (Boolean) -> Unit) {
        Dexter.withActivity(activity)
            .withPermission(permission)
            .withListener(
                object : PermissionListener {
                    override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
                        TLog.info("Requesting $request permission")
                        // Continues straight to the system permission prompt without showing any
                        // custom rationale UI.
                        token?.continuePermissionRequest()
                    }

                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        TLog.info("$permission permission granted by user")
                        completion(true)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        TLog.info("$permission permission denied by user")
                        completion(false)
                    }
                }
            ).check()
    }
}
