package com.brivador.android.modules.network.retrofit

/**
 * A moshi version of the GSON 'JsonPrimitive' class.
 *
 * Given primitives could be any type, it serves as a means of converting basically
 * any source JSON into a string.
 */
data class JsonPrimitive(
    val value: String?
)
