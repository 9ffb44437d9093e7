/*
 * Argument checks that throw IllegalArgumentException with variableName.toString() as the message,
 * so callers can pass a string or any object that renders the name. Every string check first runs
 * checkIsNotNull, so a null value and a failing condition raise the same exception type and
 * message.
 */
package com.intuit.spc.authorization.handshake.internal

import kotlin.jvm.JvmStatic

internal object ParamValidator {
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun checkIsNotNullOrEmptyString(variable: String?, variableName: Any) {
        checkIsNotNull(variable, variableName)
        if (variable.isNullOrEmpty()) {
            throw IllegalArgumentException(variableName.toString())
        }
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun checkIsNotNullOrWhitespaceOnlyString(variable: String?, variableName: Any) {
        checkIsNotNull(variable, variableName)
        // The != false form also throws on null; blank means empty or whitespace only, so " "
        // fails here but passes checkIsNotNullOrEmptyString.
        if (variable?.isBlank() != false) {
            throw IllegalArgumentException(variableName.toString())
        }
    }

    @Throws(IllegalArgumentException::class)
    fun checkIsNotNullOrContainWhitespace(variable: String?, variableName: Any) {
        checkIsNotNull(variable, variableName)
        if (variable.isNullOrEmpty()) throw IllegalArgumentException(variableName.toString())
        for (c in variable.toCharArray()) {
            if (Character.isWhitespace(c)) {
                throw IllegalArgumentException(variableName.toString())
            }
        }
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun checkIsNotNull(variable: Any?, variableName: Any) {
        if (variable == null) {
            throw IllegalArgumentException(variableName.toString())
        }
    }

    @Throws(IllegalArgumentException::class)
    fun checkIsGreaterThan(
        actual: Long,
        comparisonValue: Long,
        variableName: Any
    ) {
        // Strict comparison: equal values throw, e.g. actual 5 with comparisonValue 5.
        if (actual <= comparisonValue) throw IllegalArgumentException(variableName.toString())
    }
}
