/*
 * Parsed reply to the flag_notes POST, where the "flag_notes" JSON key maps to a list of ApiResult
 * entries over FlagNoteResponseDto.
 */
package com.brivador.android.rtb.modules.flags

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.ApiResult
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

data class FlagNoteCreateResponse(
    @Json(name = "flag_notes")
    @MapToList
    val flagNotes: List<ApiResult<FlagNoteResponseDto, BrivaDorResponseDto>>
)
