/*
 * Response body whose JSON "realm" array maps to the realms list.
 */
package com.brivador.android.modules.realm

import com.squareup.moshi.Json

data class RealmGetResponse(
    @Json(name = "realm") val realms: List<RealmResponse>
)
