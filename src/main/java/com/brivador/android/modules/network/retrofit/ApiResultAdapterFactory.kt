/*
 * Hands Moshi an ApiResultAdapter only for parameterized ApiResult types and returns null for
 * every other type, so Moshi moves on to its other factories.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ApiResultAdapterFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: MutableSet<out Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        return if (Types.getRawType(type) == ApiResult::class.java &&
            type is ParameterizedType
        ) {
            // For ApiResult<UserDto, ErrorDto>, the first argument, UserDto, is the success type
            // and the second, ErrorDto, is the error type.
            ApiResultAdapter(
                type.actualTypeArguments.first(),
                type.actualTypeArguments[1]
            )
        } else {
            null
        }
    }
}
