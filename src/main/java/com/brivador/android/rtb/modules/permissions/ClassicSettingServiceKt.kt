/*
 * Maps the app's rounding direction enum onto the shared library's enum of the same name, each
 * constant to its namesake.
 */
package com.brivador.android.rtb.modules.permissions

import com.intuit.workforcekmm.time.settings.RoundingDirection

fun com.brivador.android.rtb.modules.rounding.RoundingDirection.toKMPRoundingDirection(): RoundingDirection {
    // The when has no else, so a new app constant stops compilation until it is mapped.
    return when (this) {
        com.brivador.android.rtb.modules.rounding.RoundingDirection.UP -> RoundingDirection.UP
        com.brivador.android.rtb.modules.rounding.RoundingDirection.DOWN -> RoundingDirection.DOWN
        com.brivador.android.rtb.modules.rounding.RoundingDirection.NEAREST -> RoundingDirection.NEAREST
    }
}
