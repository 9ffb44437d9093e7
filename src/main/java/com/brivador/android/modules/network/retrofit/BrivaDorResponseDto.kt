package com.brivador.android.modules.network.retrofit

/**
 * Generic response data without any content.
 */
class BrivaDorResponseDto {
    /**
     * Returns fixed text because the class holds no fields to print.
     */
    override fun toString(): String {
        return "BrivaDorResponseDto()"
    }
}
