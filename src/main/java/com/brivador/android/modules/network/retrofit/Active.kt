/*
 * Moshi reads and writes these constants as the JSON strings yes, no and both.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.Json

enum class Active {
    @Json(name = "yes")
    YES,
    @Json(name = "no")
    NO,
    @Json(name = "both")
    BOTH
}
