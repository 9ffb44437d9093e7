/*
 * Volley error callback that completes the suspended caller waiting for time realms. A 401 resumes
 * with an empty list and stamps the first 401 time, which stays until a successful response clears
 * it. Any other error resumes the caller with that error as an exception.
 */
package com.brivador.android.modules.realm

import com.android.volley.VolleyError
import com.android.volley.Response
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.capabilities.CapabilityService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.datetime.Clock

internal class TimeRealmsLegacyErrorListener(
    private val continuation: Continuation<List<RealmModel>>
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // With no network response, the status is null and the error branch runs.
        if (error.networkResponse?.statusCode == 401) {
            // Only the first 401 is recorded
            if (CapabilityService.lastTime401 == null) {
                CapabilityService.lastTime401 = Clock.System.now()
            }
            WLog.info("Got a 401 back from Time realms, returning empty list of realms")
            continuation.resume(emptyList())
        } else {
            WLog.error("Error getting Time realms: $error. User may not have access to Time anymore.")
            continuation.resumeWithException(error)
        }
    }
}
