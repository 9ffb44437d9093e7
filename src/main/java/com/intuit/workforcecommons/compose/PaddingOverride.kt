/*
 * Holds optional padding for each side, where null means that side is not overridden.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.ui.unit.Dp

class PaddingOverride(
    var start: Dp? = null,
    var end: Dp? = null,
    var top: Dp? = null,
    var bottom: Dp? = null) {
    constructor(all: Dp): this(
        start = all,
        end = all,
        top = all,
        bottom = all
    )
    /**
     * The horizontal value sets start and end, and the vertical value sets top and bottom.
     */
    constructor(horz: Dp? = null, vert: Dp? = null): this(
        start = horz,
        end = horz,
        top = vert,
        bottom = vert
    )
}
