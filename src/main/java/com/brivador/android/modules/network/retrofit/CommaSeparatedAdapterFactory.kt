/*
 * Matches only parameterized CommaSeparatedList types, ignoring annotations, and builds a
 * CommaSeparatedAdapter around the element type's adapter; every other type gets null so Moshi
 * keeps searching.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class CommaSeparatedAdapterFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: MutableSet<out Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        if (Types.getRawType(type) == CommaSeparatedList::class.java &&
            type is ParameterizedType
        ) {
            val valueType = type.actualTypeArguments.first()
            // The element adapter comes from the same Moshi instance, so elements are parsed by
            // whatever adapter is registered for their type.
            val adapter = moshi.adapter<Any>(valueType)
            return CommaSeparatedAdapter(adapter)
        }
        return null
    }
}
