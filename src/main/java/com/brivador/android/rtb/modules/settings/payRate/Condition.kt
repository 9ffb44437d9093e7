/*
 * Holds one rule condition as a key with an editable, nullable value.
 */
package com.brivador.android.rtb.modules.settings.payRate

data class Condition(
    val key: String,
    var value: String?
)
