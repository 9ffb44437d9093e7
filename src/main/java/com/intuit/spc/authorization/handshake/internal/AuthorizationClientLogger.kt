/*
 * Passes each line from OkHttp's logging interceptor to the client's HTTP logger at info level,
 * re-encoding JSON-looking lines through the given Json instance so they follow its formatting.
 */
package com.intuit.spc.authorization.handshake.internal

import com.intuit.identity.telemetry.logging.IdentityLogger
import kotlinx.serialization.StringFormat
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import okhttp3.logging.HttpLoggingInterceptor

internal class AuthorizationClientLogger(private val client: AuthorizationClientInternal, private val jsonOutput: Json) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        if (message.startsWith("{")) {
            try {
                client.httpLogger.i(jsonOutput.encodeToString(Json.parseToJsonElement(message)))
            } catch (exception: Exception) {
                // A line that starts with a brace but is not valid JSON is logged as received.
                client.httpLogger.i(message)
            }
        }
        else {
            client.httpLogger.i(message)
        }
    }
}
