package com.brivador.android.modules.network.retrofit

/**
 * Stores a raw response string
 */
data class RawStringResponse(val rawResponseData: String)
