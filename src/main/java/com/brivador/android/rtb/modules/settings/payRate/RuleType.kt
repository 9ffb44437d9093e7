/*
 * Lists three rule presets, each with a condition key, name, multiplier rate, default value and
 * cycle. DAILY and DOUBLE share daily_threshold and the day cycle but differ in rate (1.5 against
 * 2.0), and only WEEKLY has no day-of-week condition.
 */
package com.brivador.android.rtb.modules.settings.payRate

enum class RuleType(
    val conditionKey: String,
    val ruleName: String,
    val rateType: RuleRateType,
    val defaultRate: Double,
    val ruleCycle: RuleCycle,
    val hasDowCondition: Boolean
) {
    WEEKLY(
        "weekly_threshold",
        "Weekly overtime",
        RuleRateType.MULTIPLIER,
        1.5,
        RuleCycle.WEEKLY,
        false
    ),
    DAILY(
        "daily_threshold",
        "Daily overtime",
        RuleRateType.MULTIPLIER,
        1.5,
        RuleCycle.DAILY,
        true
    ),
    DOUBLE(
        "daily_threshold",
        "Daily double time",
        RuleRateType.MULTIPLIER,
        2.0,
        RuleCycle.DAILY,
        true
    )
}
