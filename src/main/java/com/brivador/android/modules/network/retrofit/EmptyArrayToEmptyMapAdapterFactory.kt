/*
 * Supplies an EmptyArrayToEmptyMapAdapter only for parameterized Map types that carry the
 * EmptyArrayToEmptyMap qualifier; any other request returns null.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class EmptyArrayToEmptyMapAdapterFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: MutableSet<out Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        if (Types.getRawType(type) == Map::class.java &&
            type is ParameterizedType
        ) {
            // The delegate is requested without any annotations, so Moshi picks its ordinary map
            // adapter rather than calling back into this factory and returning the same adapter.
            annotations.find { it.annotationClass == EmptyArrayToEmptyMap::class }?.let {
                val keyType = type.actualTypeArguments.first()
                // For Map<String, Int>, the first type argument, String, is the key type and the
                // last, Int, is the value type.
                val valueType = type.actualTypeArguments.last()
                val adapter = moshi.adapter<Map<Any, Any>>(
                    Types.newParameterizedType(Map::class.java,
                    keyType,
                    valueType)
                )
                return EmptyArrayToEmptyMapAdapter(adapter)
            }
        }
        return null
    }
}
