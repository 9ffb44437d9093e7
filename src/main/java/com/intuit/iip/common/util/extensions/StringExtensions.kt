/*
 * Turns underscore-separated text into lowerCamelCase. Underscores are dropped and the next
 * character is uppercased, while all other characters keep their case, so "FOO_bar" becomes
 * "FOOBar".
 */
package com.intuit.iip.common.util.extensions

internal fun String.toLowerCamelCase(): String {
    fun Char.toLowerCase(): Char = Character.toLowerCase(this)
    fun Char.toUpperCase(): Char = Character.toUpperCase(this)

    val sb = StringBuilder()
    var upperCase = false
    for (c in this) {
        if (c == '_') {
            upperCase = true
            continue
        }
        sb.append(
            if (upperCase) {
                // A leading underscore lowercases instead, so "_Foo" becomes "foo".
                if (sb.isEmpty()) c.toLowerCase()
                else c.toUpperCase()
            } else {
                c
            }
        )
        upperCase = false
    }
    return sb.toString()
}
