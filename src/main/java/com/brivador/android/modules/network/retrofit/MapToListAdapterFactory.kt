/*
 * Builds a MapToListAdapter for parameterized List types that carry the MapToList qualifier,
 * passing its failSafe flag along. The delegate handles the element type, so a List<Item> reads
 * each entry as an Item.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class MapToListAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val rawType = Types.getRawType(type)
        return if (rawType == List::class.java && type is ParameterizedType) {
            // Without the qualifier, it returns null so Moshi tries its other factories.
            val qualifier = annotations.firstOrNull { it.annotationClass == MapToList::class } ?: return null
            val failSafe = (qualifier as MapToList).failSafe
            val subType = type.actualTypeArguments.first()
            val adapter = moshi.adapter<Any>(subType)
            return MapToListAdapter(adapter, failSafe)
        } else {
            null
        }
    }
}
