/*
 * Matches stored setting text, uppercased, against the constant names, with tryOptional wrapping
 * the lookup.
 */
package com.brivador.android.rtb.modules.rounding

import com.intuit.workforcecommons.util.tryOptional

enum class RoundingDirection(val value: String) {
    UP("up"), DOWN("down"), NEAREST("nearest");

    companion object {
        fun from(value: String?) = tryOptional { RoundingDirection.valueOf(value.orEmpty().uppercase()) }
    }
}
