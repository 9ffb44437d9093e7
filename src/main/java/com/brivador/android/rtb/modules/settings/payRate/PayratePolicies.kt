/*
 * Pay rate policy model. The JSON id maps to brivadorId. The defaults make an active policy named
 * Settings with the description Overtime settings, and the id, timestamps and linked objects are
 * null.
 */
package com.brivador.android.rtb.modules.settings.payRate

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class PayratePolicies(
    @Json(name = "id") val brivadorId: Int? = null,
    val name: String = "Settings",
    val active: Boolean = true,
    val description: String = "Overtime settings",
    @IsoDate val created: Date? = null,
    @Json(name = "last_modified") @IsoDate val lastModified: Date? = null,
    @Json(name = "linked_objects") val linkedObjects: LinkedObjects? = null,
)
