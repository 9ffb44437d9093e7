/*
 * Holds editable break rule values, each defaulting to empty, false or zero.
 */
package com.brivador.android.rtb.modules.breaks

data class BreakRuleData(
    var id: String = "",
    var name: String = "",
    var enabled: Boolean = false,
    var duration: Int = 0,
    var paid: Boolean = false,
    var manual: Boolean = false
)
