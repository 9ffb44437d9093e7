/*
 * Lists four break insertion kinds, with no further state or behavior.
 */
package com.brivador.android.rtb.modules.breaks

enum class InsertBreakType {
    BEFORE, AFTER, BETWEEN, COMPLETE
}
