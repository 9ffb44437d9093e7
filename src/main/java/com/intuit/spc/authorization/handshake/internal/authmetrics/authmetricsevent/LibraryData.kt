/*
 * Holds a library version string, with a default here, that Gson serializes as version.
 */
package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import com.google.gson.annotations.SerializedName

data class LibraryData(
    @SerializedName(value = "version")
    private val version: String = "3.2.43"
)
