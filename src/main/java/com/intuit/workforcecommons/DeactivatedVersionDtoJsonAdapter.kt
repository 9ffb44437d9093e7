/*
 * Converts DeactivatedVersionDto to and from a JSON object with appVersion and osVersion keys,
 * using Moshi adapters for a nullable String and a nullable boxed Int. fromJson records which keys
 * appeared in a bit mask. If both keys appear, it calls the constructor directly. Otherwise it
 * reflectively calls the synthetic defaults constructor with that mask, so missing fields take
 * their Kotlin defaults. That constructor is looked up once and then cached.
 */
package com.intuit.workforcecommons

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DeactivatedVersionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DeactivatedVersionDto>() {
    /**
     * Name order sets the indexes matched in fromJson: 0 for appVersion and 1 for osVersion.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appVersion", "osVersion")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "appVersion")

    private val nullableIntAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "osVersion")

    @Volatile
    private var constructorRef: Constructor<DeactivatedVersionDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DeactivatedVersionDto)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): DeactivatedVersionDto {
        var appVersion: String? = null
        var osVersion: Int? = null
        // All bits start set. Reading appVersion clears bit 0 and reading osVersion clears bit 1,
        // so a bit still set marks a parameter that should take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values. A repeated known key
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    osVersion = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // The direct path is taken only when both low bits are cleared. For example, JSON with
        // only osVersion leaves mask0 at -3, so the reflective path runs.
        return if (mask0 == 0xfffffffc.toInt()) {
            DeactivatedVersionDto(
                appVersion = appVersion,
                osVersion = osVersion
            )
        } else {
            val localConstructor: Constructor<DeactivatedVersionDto> =
                this.constructorRef ?: DeactivatedVersionDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
    // The last two arguments are the default mask and null for the constructor marker.
    localConstructor.newInstance(
        appVersion,
        osVersion,
                    mask0,
                    null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeactivatedVersionDto?) {
        // Null values are rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appVersion")
        nullableStringAdapter.toJson(writer, value_.appVersion)
        writer.name("osVersion")
        nullableIntAdapter.toJson(writer, value_.osVersion)
        writer.endObject()
    }
}
