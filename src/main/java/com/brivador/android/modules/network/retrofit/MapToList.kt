package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.JsonQualifier

/**
 * When dealing with JSON responses in the form of a 'object':
 *   {
 *     "key": {
 *       ...
 *     }
 *   }
 *
 * The response is difficult to deal with since the names of the fields in the objects are
 * not predictable or constant. Therefore, we do not know how to deserialize them.
 *
 * For those types of objects, it is far easier to consume a response in the form:
 *   [ {...} ]
 *
 * and deal with all the objects as a list.
 *
 * Use this to convert all fields of an object value into a List of T.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class MapToList(
    val failSafe: Boolean = false
)
