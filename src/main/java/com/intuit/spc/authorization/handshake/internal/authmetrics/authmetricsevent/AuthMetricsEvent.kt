/*
 * The root AuthMetrics event record that Gson serializes, with each section under its
 * SerializedName key. The constructor sections are private and fixed at creation, while error and
 * event are mutable and attached afterwards.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName

data class AuthMetricsEvent(
    @SerializedName("oilProps") private val oilProps: Map<String, String> = emptyMap(),
    @SerializedName("component") private val component: String,
    @SerializedName("identification") private val identification: IdentificationData? = null,
    @SerializedName("device") private val device: DeviceData? = null,
    @SerializedName("network") private val network: NetworkData? = null,
    @SerializedName("hostApp") private val hostApp: HostAppData? = null,
    @SerializedName("library") private val library: LibraryData? = null,
    @SerializedName("locale") private val locale: LocaleData? = null,
    @SerializedName("user") private val user: UserData? = null
) {
    /**
     * Left null unless the caller sets it. Gson omits null fields from output by default, so an
     * event without an error carries no error section.
     */
    @SerializedName("error")
    var error: ErrorData? = null

    @SerializedName("event")
    var event: EventData? = null
}
