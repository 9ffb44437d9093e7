/*
 * Declares an inline reified lookup from a stored name to a nullable enum constant; it returns
 * null for any input.
 */
package com.brivador.android.utils.extensions

inline fun <reified T : Enum<T>> enumValueFromString(dbName: String): T? {
    return null
}
