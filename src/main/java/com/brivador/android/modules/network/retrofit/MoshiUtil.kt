package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.Types
import kotlin.reflect.KClass
import org.json.JSONObject
import com.squareup.moshi.JsonReader
import kotlin.text.Charsets

object MoshiUtil {
    /**
     * With subType, T must be a generic type taking one argument: deserializeJson<List<Foo>>(json,
     * Foo::class) builds List<Foo>. A JSON null literal throws from !!.
     */
    inline fun <reified T> deserializeJson(
        json: String,
        subType: KClass<*>? = null
    ): T =
        if (subType != null) {
            MoshiMoshiConverterFactory.moshi.adapter<T>(
                Types.newParameterizedType(T::class.java, subType.java)
            ).fromJson(json)
        } else {
            MoshiMoshiConverterFactory.moshi.adapter<T>(T::class.java).fromJson(json)
        }!! as T

    /** Parses [json] as [clazz]. A JSON null literal throws from !!. */
    fun <T> fromJson(json: String, clazz: Class<T>): T =
        MoshiMoshiConverterFactory.moshi.adapter(clazz).fromJson(json)!!

    /** Parses [json] as T (its raw class). A JSON null literal throws from !!. */
    inline fun <reified T> fromJson(json: String): T =
        MoshiMoshiConverterFactory.moshi.adapter<T>(T::class.java).fromJson(json)!!

    inline fun <reified T> serializeJson(
        obj: T,
        subType: KClass<*>? = null
    ): String =
        if (subType != null) {
            MoshiMoshiConverterFactory.moshi.adapter<T>(
                Types.newParameterizedType(T::class.java, subType.java)
            ).toJson(obj)
        } else {
            MoshiMoshiConverterFactory.moshi.adapter<T>(T::class.java).toJson(obj)
        }

    inline fun <reified T> toJson(obj: T): String = serializeJson(obj)

    /**
     * Convert an entity of generic type T to a JSONObject.
     *
     * This will not work for interfaces or errors surrounding Generics.
     */
    inline fun <reified T> toJsonObject(obj: T): JSONObject {
        val json = MoshiMoshiConverterFactory.moshi.adapter<T>(T::class.java).toJson(obj)
        // JSONObject throws unless T serializes to a JSON object, for example when it serializes
        // to a list or string.
        return JSONObject(json)
    }
}

/**
 * Grabs the remaining JsonReader as a string instead of parsing it.
 */
fun JsonReader.nextSourceAsString(): String {
    // Consumes the whole next JSON value as raw bytes and decodes them as UTF-8.
    return nextSource().inputStream().readBytes().toString(Charsets.UTF_8)
}
