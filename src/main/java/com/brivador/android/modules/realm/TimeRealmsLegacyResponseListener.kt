/*
 * Volley success callback that parses a time realms JSON reply and completes the suspended caller.
 * Each element of the optional realm array becomes a RealmModelLegacy and is appended to the list
 * passed in. The whole list is then resumed sorted by lowercased display name. Parse failures
 * resume the caller with the exception.
 */
package com.brivador.android.modules.realm

import com.android.volley.Response
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.capabilities.CapabilityService
import com.brivador.android.modules.javaLogin.RealmModelLegacy
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.json.JSONException
import org.json.JSONObject

internal class TimeRealmsLegacyResponseListener(
    private val realmModels: ArrayList<RealmModel>,
    private val continuation: Continuation<List<RealmModel>>
) : Response.Listener<String?> {
    override fun onResponse(response: String?) {
        WLog.info("Response: $response")
        // A successful reply clears the 401 stamp that the error listener sets.
        CapabilityService.lastTime401 = null

        response?.let {
            try {
                with(JSONObject(it)) {
                    // A reply without a realm key resumes with whatever the list already held,
                    // sorted.
                    if (has("realm")) {
                        getJSONArray("realm").let { realms ->
                            val realmLength = realms.length()
                            for (i in 0 until realmLength) {
                                // An element that is not an object throws ClassCastException,
                                // which the generic handler below catches.
                                val realmObject = realms[i] as JSONObject
                                realmModels.add(RealmModelLegacy(realmObject))
                            }
                        }
                    }
                }
                // Lowercasing makes order ignore case, so apple sorts before Banana. sortedBy
                // returns a new list and leaves realmModels in insertion order.
                val sortedRealms = realmModels.sortedBy { it.displayName.lowercase() }
                continuation.resume(sortedRealms)
            } catch (err: JSONException) {
                WLog.crit(err)
                continuation.resumeWithException(err)
            } catch (err: Exception) {
                WLog.crit("checkAuthorizationCompleted - onResponse - Exception: $err")
                continuation.resumeWithException(err)
            }
        }
    }
}
