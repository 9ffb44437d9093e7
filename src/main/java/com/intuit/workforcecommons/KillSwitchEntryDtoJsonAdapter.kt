/*
 * Reads and writes KillSwitchEntryDto JSON under the key minAppVersionAvailable and
 * deactivatedVersions, delegating the string and list values to Moshi adapters. fromJson clears
 * one mask bit per field it meets, then picks the direct constructor when both were supplied.
 * Otherwise it picks the cached constructor that takes the mask, so that missing fields get their
 * Kotlin defaults. toJson writes both keys in a fixed order.
 */
package com.intuit.workforcecommons

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KillSwitchEntryDtoJsonAdapter(
    moshi: Moshi,
): JsonAdapter<KillSwitchEntryDto>() {
    /**
     * The order fixes selectName results, so 0 is minAppVersionAvailable and 1 is
     * deactivatedVersions; reordering here breaks the branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("minAppVersionAvailable", "deactivatedVersions")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "minAppVersion")

    private val nullableListOfDeactivatedVersionDtoAdapter:
            JsonAdapter<List<DeactivatedVersionDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DeactivatedVersionDto::class.java),
        emptySet(), "deactivatedVersions")

    @Volatile
    private var constructorRef: Constructor<KillSwitchEntryDto>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("KillSwitchEntryDto").append(')')
    }

    override fun fromJson(reader: JsonReader): KillSwitchEntryDto {
        var minAppVersion: String? = null
        var deactivatedVersions: List<DeactivatedVersionDto>? = null

        // Bit 0 tracks minAppVersion and bit 1 tracks deactivatedVersions; a set bit means "use
        // the default".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minAppVersion = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 gives -1 & 0xfffffffe = 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    deactivatedVersions = nullableListOfDeactivatedVersionDtoAdapter.fromJson(reader)
                    // Clearing bit 1 gives, with bit 0 also cleared, 0xfffffffc.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Fields not listed in options are consumed and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both fields were present, so their values, including explicit nulls, go
        // straight to the constructor.
        if (mask0 == 0xfffffffc.toInt()) {
            return KillSwitchEntryDto(
                minAppVersion = minAppVersion,
                deactivatedVersions = deactivatedVersions
            )
        }

        // The constructor is cached after the first lookup, and it takes both fields plus the mask
        // and a marker.
        val localConstructor: Constructor<KillSwitchEntryDto> = this.constructorRef ?:
        KillSwitchEntryDto::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        // If only minAppVersionAvailable is present, the mask is 0xfffffffe. Bit 1 is still set,
        // so deactivatedVersions becomes emptyList() while minAppVersion keeps the JSON value.
        return localConstructor.newInstance(minAppVersion, deactivatedVersions, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: KillSwitchEntryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("minAppVersionAvailable")
        nullableStringAdapter.toJson(writer, value_.minAppVersion)
        writer.name("deactivatedVersions")
        nullableListOfDeactivatedVersionDtoAdapter.toJson(writer, value_.deactivatedVersions)
        writer.endObject()
    }
}
