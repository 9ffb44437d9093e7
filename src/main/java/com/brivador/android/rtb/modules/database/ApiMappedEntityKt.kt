/*
 * Builds one ? per element inside parentheses, so three items give (?,?,?).
 */
package com.brivador.android.rtb.modules.database

internal fun Collection<Any>.toListQueryPlaceholder(): String =
    joinToString(prefix = "(", postfix = ")", separator = ",") { "?" }
