package com.intuit.identity.oauth

import com.intuit.identity.telemetry.data.DeviceInfo

/**
 * Initializes the Client Context with the appropriate string value
 *
 * @param deviceInfo The device info collector to generate the string.
 */
class IntuitClientContext(
    deviceInfo: DeviceInfo,
) : ClientContext {
    /**
     * Filtering runs before truncation, so the 100-character cap counts only kept characters. For
     * example, "a:b|c" becomes "abc".
     */
    companion object {
        /**
         * Sanitizes a string so that it is suitable for use as Client Context.
         * 1. Removes the colon (`:`) and the pipe (`|`) characters
         * 2. Is at most 100 characters
         *
         * @param value The string to sanitize
         * @return The sanitized string
         */
        fun sanitize(value: String): String =
            value
                .filter { it !in listOf(':', '|') }
                .take(100)
    }

    /**
     * The value of the client context for a particular instance of the SDK.
     */
    override val value: String by lazy {
        // Computed once on first access and then fixed for this instance.
        clientContextValue(deviceInfo)
    }
}

/**
 * The device description sent as client context when a client is activated, in the form
 * `Manufacturer: "Acme" | Model: "X1"`, each value sanitized.
 */
private fun clientContextValue(deviceInfo: DeviceInfo): String =
    listOf("Manufacturer" to deviceInfo.manufacturerName, "Model" to deviceInfo.modelName)
        .joinToString(" | ") { (field, value) -> "$field: \"${IntuitClientContext.sanitize(value)}\"" }
