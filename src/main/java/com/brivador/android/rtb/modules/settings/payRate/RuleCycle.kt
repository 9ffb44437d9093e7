/*
 * Maps each rule cycle to the string compared with a rule's cycle field.
 */
package com.brivador.android.rtb.modules.settings.payRate

enum class RuleCycle(val cycle: String) {
    DAILY("day_of_week"),
    WEEKLY("weekly")
}
