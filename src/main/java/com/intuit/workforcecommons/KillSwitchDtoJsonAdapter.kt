/*
 * Converts KillSwitchDto to and from JSON by hand-walking the object's fields and delegating the
 * map to a parameterized Moshi adapter. While reading, fromJson records in a bit mask which
 * constructor parameters the JSON actually supplied. When every defaulted parameter was supplied,
 * it calls the constructor directly. Otherwise it calls the constructor that takes the mask, so
 * that omitted fields take their Kotlin default values. The constructor that takes the mask is
 * looked up once and cached.
 */
package com.intuit.workforcecommons

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KillSwitchDtoJsonAdapter(
    moshi: Moshi,
): JsonAdapter<KillSwitchDto>() {
    /**
     * Index 0 here is the branch number that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("killSwitches")

    private val nullableMapOfStringKillSwitchEntryDtoAdapter:
            JsonAdapter<Map<String, KillSwitchEntryDto>?> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java,
            KillSwitchEntryDto::class.java), emptySet(), "killSwitches")

    /**
     * The constructor is looked up lazily; concurrent first calls only repeat the reflective
     * lookup, and the volatile write publishes it.
     */
    @Volatile
    private var constructorRef: Constructor<KillSwitchDto>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("KillSwitchDto").append(')')
    }

    override fun fromJson(reader: JsonReader): KillSwitchDto {
        var killSwitches: Map<String, KillSwitchEntryDto>? = null

        // All bits start set, meaning "use default"; each field read clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    killSwitches = nullableMapOfStringKillSwitchEntryDtoAdapter.fromJson(reader)
                    // Clearing bit 0 records that killSwitches came from JSON, even when the JSON
                    // value was null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bit 0 cleared means the field was present, so JSON "killSwitches": null yields a null
        // map rather than the emptyMap default.
        if (mask0 == 0xfffffffe.toInt()) {
            return KillSwitchDto(
                killSwitches = killSwitches
            )
        }

        // Kotlin's synthetic default-arguments constructor takes the parameters, an int mask, and
        // a marker.
        val localConstructor: Constructor<KillSwitchDto> = this.constructorRef ?:
        KillSwitchDto::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // With mask -1 (key absent, e.g. JSON {}), bit 0 set makes killSwitches fall back to
        // emptyMap().
        return localConstructor.newInstance(killSwitches, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: KillSwitchDto?) {
        // Null top-level values are rejected here instead of being written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("killSwitches")
        nullableMapOfStringKillSwitchEntryDtoAdapter.toJson(writer, value_.killSwitches)
        writer.endObject()
    }
}
