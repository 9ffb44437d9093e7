/*
 * Returns the App Set ID from Google Play services as a UniqueIdentifier, awaiting the client's
 * task on the IO dispatcher. Any exception is logged and yields the literal "not-available"
 * instead of propagating.
 */
package com.intuit.identity.telemetry.data

import android.content.Context
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import com.intuit.identity.telemetry.logging.IdentityLogger
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class AppSetIdUniqueIdentifier(
    context: Context,
    private val client: AppSetIdClient = AppSet.getClient(context),
    private val logger: IdentityLogger = TaggedIdentityLogger()
) : UniqueIdentifier {
    override suspend fun get(): String {
        return try {
            // Each call queries the client again; no result is cached between calls.
            withContext(Dispatchers.IO) {
                client.appSetIdInfo.await().id
            }
        } catch (e: Exception) {
            logger.e("Failed to retrieve AppSet ID", e)
            "not-available"
        }
    }
}
