/*
 * A suspend helper that asks the Braze REST API to send a campaign trigger to the signed-in user.
 * The payload includes the current realm ID.
 */
package com.brivador.android.modules.devMode.tools

import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.realm.RealmService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The work moves to Dispatchers.IO because execute() blocks the calling thread.
 */
suspend fun postBrazePayTrigger() {
    withContext(Dispatchers.IO) {
        try {
            // If no user is signed in this is null, and the template writes the text "null" as the
            // external user ID.
            val pseudonym = AuthClient.identityClient.getCurrentUser()?.userIdPseudonym

            val request = Request.Builder()
                .url("https://rest.iad-03.braze.com/campaigns/trigger/send")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer <BRAZE_API_KEY>")
                .post(
                    """
                {
                    "campaign_id": "<BRAZE_CAMPAIGN_ID>",
                    "trigger_properties": {
                        "realmId": "${RealmService.getRealmId()}"
                    },
                    "recipients": [
                        {
                            "external_user_id": "$pseudonym"
                        }
                    ]
                }
            """.trimIndent().toRequestBody("application/json".toMediaType())
                ).build()

            // Closing the response body frees the connection. The response itself is never read,
            // so the send is fire-and-forget.
            OkHttpClient().newCall(request).execute().body?.close()
        } catch (e: Exception) {
        }
    }
}
