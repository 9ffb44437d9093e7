package com.intuit.iip.common.util

/**
 * PLEASE BE CAREFUL WHILE CALLING THIS METHOD.
 * Returns true only if both Strings are non-null and differ when ignoring case; if they both are empty then function returns false.
 */
fun String?.didChange(previous: String?): Boolean {
    return this?.let { current ->
        previous?.run {
            // Case-only differences, such as "Bob" vs "bob", count as unchanged.
            !this.equals(current, ignoreCase = true)
        }
    } ?: false
}
