/*
 * Helpers that convert between objects and JSON text through the shared Moshi instance held by
 * IntuitMoshiMoshiConverterFactory. Each call looks up its adapter anew. The generic helpers are
 * inline with reified T, so T's erased class is available at runtime to build the adapter type.
 */
package com.intuit.workforcecommons.moshi

import com.squareup.moshi.Types
import kotlin.reflect.KClass
import org.json.JSONObject

object MoshiUtil {
    // When a subType is given, it is used as the type argument of T so Moshi
    // can resolve adapters for generic types such as lists.

    inline fun <reified T> deserializeJson(json: String, subType: KClass<*>? = null): T {
        val moshi = IntuitMoshiMoshiConverterFactory.moshi
        val adapter = subType?.let {
            moshi.adapter<T>(Types.newParameterizedType(T::class.java, subType.java))
        } ?: moshi.adapter(T::class.java)
        // Moshi returns null when the JSON is the literal null, and the !! turns that into a
        // NullPointerException instead of returning null.
        return adapter.fromJson(json)!!
    }

    inline fun <reified T> serializeJson(obj: T, subType: KClass<*>? = null): String {
        val moshi = IntuitMoshiMoshiConverterFactory.moshi
        val adapter = subType?.let {
            moshi.adapter<T>(Types.newParameterizedType(T::class.java, subType.java))
        } ?: moshi.adapter(T::class.java)
        return adapter.toJson(obj)
    }

    inline fun <reified T> toJsonObject(obj: T): JSONObject {
        val moshi = IntuitMoshiMoshiConverterFactory.moshi
        val jsonString = moshi.adapter(T::class.java).toJson(obj)
        // JSONObject's constructor throws JSONException when the serialized text is not an object,
        // such as for a list or a bare value.
        return JSONObject(jsonString)
    }

    fun <K : Any, V : Any> deserializeJsonMap(json: String, subType1: KClass<K>, subType2: KClass<V>): Map<K, V> {
        val moshi = IntuitMoshiMoshiConverterFactory.moshi
        val adapter = moshi.adapter<Map<K, V>>(Types.newParameterizedType(Map::class.java, subType1.java, subType2.java))
        return adapter.fromJson(json)!!
    }
}
