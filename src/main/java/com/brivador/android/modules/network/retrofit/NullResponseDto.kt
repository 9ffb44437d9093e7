package com.brivador.android.modules.network.retrofit

/**
 * DTO (Data Transfer Object) for processing empty server responses
 */
class NullResponseDto {
    /**
     * Has no fields, so every instance prints the same fixed text.
     */
    override fun toString(): String = "NullResponseDto()"
}
