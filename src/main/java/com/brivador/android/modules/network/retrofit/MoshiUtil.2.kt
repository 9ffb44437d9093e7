package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonReader
import kotlin.text.Charsets

/**
 * Grabs the remaining JsonReader as a string instead of parsing it.
 */
fun JsonReader.nextSourceAsString(): String {
    // Consumes the whole next JSON value as raw bytes and decodes them as UTF-8.
    return nextSource().inputStream().readBytes().toString(Charsets.UTF_8)
}
