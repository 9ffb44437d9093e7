/*
 * Checks or requests one runtime permission through Dexter and reports the result as a Boolean, by
 * callback or by suspending. The suspend overload wraps the callback overload and resumes with
 * whatever value the listener passes to completion.
 */
package com.intuit.workforcecommons.permissions

import android.app.Activity
import com.intuit.workforcecommons.logging.WLog
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object PermissionHelper {

    /**
     * Suspends until the listener reports a grant or a denial, then returns true or false.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun isPermissionGranted(activity: Activity, permission: String): Boolean = suspendCoroutine { cont ->
        isPermissionGranted(activity, permission) {
            cont.resume(it)
        }
    }

    fun isPermissionGranted(activity: Activity, permission: String, completion: (Boolean) -> Unit) {
        // Nothing runs until check() at the end of the chain starts the request.
        Dexter.withActivity(activity)
            .withPermission(permission)
            .withListener(object : PermissionListener {
                // No rationale is shown here; the request just continues to the permission prompt.
                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    WLog.info("Requesting $permission permission")
                    token?.continuePermissionRequest()
                }

                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    WLog.info("$permission permission granted by user")
                    completion(true)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    WLog.info("$permission permission denied by user")
                    completion(false)
                }
            }).check()
    }
}
