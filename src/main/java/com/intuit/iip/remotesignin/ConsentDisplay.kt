package com.intuit.iip.remotesignin

import java.util.Date

/**
 * What a remote sign-in push message gives to show the user (its "consentDisplay" extra, JSON):
 * the values filled into the approval screen. Any of them may be absent.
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
