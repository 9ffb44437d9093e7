/*
 * Lets Moshi wrap Map and List types whose annotations include EmptyStringToEmptyCollection in the
 * empty-string-tolerant map or list adapters. For such a type, it asks Moshi for the plain adapter
 * of the same parameterized type, requested without annotations so this factory does not match
 * again, and wraps it.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class EmptyStringToEmptyListAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val rawType = Types.getRawType(type)
        return if (rawType == Map::class.java && type is ParameterizedType) {
            annotations.forEach {
                if (it.annotationClass == EmptyStringToEmptyCollection::class) {
                    val keyType = type.actualTypeArguments.first()
                    val valueType = type.actualTypeArguments.last()
                    // For Map<String, Int>, the first type argument is String and the last is Int,
                    // so the delegate handles Map<String, Int>.
                    val adapter = moshi.adapter<Map<Any, Any>>(Types.newParameterizedType(Map::class.java, keyType, valueType))
                    return EmptyStringToEmptyMapAdapter(adapter)
                }
            }
            // Returning null lets Moshi try its other factories.
            null
        } else if (rawType == List::class.java && type is ParameterizedType) {
            annotations.forEach {
                if (it.annotationClass == EmptyStringToEmptyCollection::class) {
                    val subType = type.actualTypeArguments.first()
                    val adapter = moshi.adapter<List<*>>(Types.newParameterizedType(List::class.java, subType))
                    return EmptyStringToEmptyListAdapter(adapter)
                }
            }
            null
        } else {
            null
        }
    }
}
