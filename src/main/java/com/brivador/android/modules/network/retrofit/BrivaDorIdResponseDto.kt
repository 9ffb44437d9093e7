package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.Json

/**
 * Generic response data holding only the id of the entity.
 */
class BrivaDorIdResponseDto (
    @Json(name = "id")
    val brivadorId: Long
)
