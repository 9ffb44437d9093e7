package com.brivador.android.modules.survey

import com.intuit.workforcecommons.util.DistinctDayCounter

/**
 * The default uniqueDayKey works only for Survey.CesSurvey implementers, and others throw
 * NotImplementedError unless they override it. With the default requirement of 3, a count of 2
 * blocks the survey and 3 allows it.
 */
interface DistinctDayRequirementSurvey {

    /**
     * Key under which the distinct day count for this survey is stored
     */
    val uniqueDayKey: String
        get() = when (this) {
            is Survey.CesSurvey -> this.lastShownPrefKey
            else -> throw NotImplementedError("Implementing 'UniqueDayRequirementSurvey' requires a 'uniqueDayKey'!")
        }

    /**
     * On how many distinct days the user has to interact with the survey trigger action point
     * before the survey can be shown
     */
    val uniqueDayRequirement: Int
        get() = 3

    /**
     * Increments the number of distinct day interactions the user has had
     */
    fun incrementDistinctDayRequirement() = DistinctDayCounter.countDistinctDay(uniqueDayKey)

    /**
     * Whether the user has interacted with the action point on at least [uniqueDayRequirement] distinct days
     */
    fun hasMetDistinctDayRequirement(): Boolean = distinctDaysSeen() >= uniqueDayRequirement

    /**
     * The number of distinct days a user has seen the survey
     */
    fun distinctDaysSeen(): Int = DistinctDayCounter.getDayCount(uniqueDayKey)

    /**
     * Overrides the stored number of distinct days the user has seen the survey
     */
    fun setDistinctDaysSeen(count: Int) = DistinctDayCounter.setDayCount(uniqueDayKey, count)
}
