/*
 * Wraps a response DTO and its status code as an ErrorApiResponse, with index defaulting to 0.
 */
package com.brivador.android.modules.network

import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto

data class IndeterminateResponse(
        val obj: BrivaDorResponseDto,
        override val code: Int,
        override val index: Int = 0,
        override val message: String = ""
) : ErrorApiResponse
