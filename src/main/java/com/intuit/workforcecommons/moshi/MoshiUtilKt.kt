/*
 * Reads the reader's next JSON value as raw, unparsed UTF-8 text.
 */
@file:JvmName("MoshiUtilKt")

package com.intuit.workforcecommons.moshi

import com.squareup.moshi.JsonReader

fun JsonReader.nextSourceAsString(): String {
    return String(this.nextSource().inputStream().readBytes(), Charsets.UTF_8)
}
