package com.intuit.iip.remotesignin

import java.util.Date

/**
 * What the approval screen shows about a remote sign-in request; read with Gson from the push
 * message's consentDisplay JSON. Any parameter may be absent.
 */
internal data class ConsentDisplay(
    val templateParameters: TemplateParameters
) {
    data class TemplateParameters(
        val username: String?,
        val city: String?,
        val region: String?,
        val initTime: Date?,
        val ipAddress: String?,
        val userAgent: String?,
        val deviceName: String?
    )
}
