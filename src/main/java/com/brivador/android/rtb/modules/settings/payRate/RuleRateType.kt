package com.brivador.android.rtb.modules.settings.payRate

/**
 * Holds the strings compared with a rule's rateType field; multiplier is the only one.
 */
enum class RuleRateType(val value: String) {
    MULTIPLIER("multiplier")
}
