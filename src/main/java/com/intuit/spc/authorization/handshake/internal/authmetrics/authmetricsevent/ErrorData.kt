/*
 * Builds the error section of a metrics event for Gson. Each field comes from the event attribute
 * map first and falls back to the exception when the key is absent. With both arguments null,
 * every field is null.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import java.io.PrintWriter
import java.io.StringWriter

class ErrorData(
    eventAttributes: Map<String, String>? = null,
    exception: Exception? = null)
{

    @SerializedName(value = "domain")
    val domain: String? = eventAttributes?.get(MetricsAttributeName.ERROR_DOMAIN.value)

    @SerializedName(value = "code")
    val code: String? = eventAttributes?.get(MetricsAttributeName.ERROR_CODE.value)

    @SerializedName(value = "description")
    val description: String? =
        eventAttributes?.get(MetricsAttributeName.ERROR_DESCRIPTION.value) ?: exception?.message

    @SerializedName(value = "file")
    val file: String? =
        eventAttributes?.get(MetricsAttributeName.ERROR_FILE.value) ?: exception?.stackTrace?.firstOrNull()?.fileName

    /**
     * If the line attribute is present but not numeric, toInt throws here, so construction fails
     * instead of falling back to the exception.
     */
    @SerializedName(value = "line")
    val line: Int? =
        eventAttributes?.get(MetricsAttributeName.ERROR_LINE.value)?.toInt() ?: exception?.stackTrace?.firstOrNull()?.lineNumber

    @SerializedName(value = "custom")
    val custom: Map<String, String>? = eventAttributes

    @SerializedName(value = "stackTrace")
    var stackTrace: String? = null

    /**
     * This runs after the stackTrace initializer above, so the captured trace is not reset to
     * null.
     */
    init {
        if (exception != null) {
            val sw = StringWriter()
            exception.printStackTrace(PrintWriter(sw))
            stackTrace = sw.toString()
        }
    }
}
