package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Describes arguments that you can use to filter same day and before, after, etc. conditions for
 * 'Date' field.
 *
 * @param equals Requested value must be equal to the specified value.
 * @param notEquals Requested value must be not equal to the specified value.
 * @param matchesAny Requested value must be one of the specified value.
 * @param before Requested value must be before to the specified value.
 * @param onOrBefore Requested value must be before or same to the specified value.
 * @param after Requested value must be after to the specified value.
 * @param onOrAfter Requested value must be after or same to the specified value.
 */
@Suppress("unused", "RedundantVisibilityModifier", "CanBeVal", "ClassName")
data class TimeTracking_V3DateFilter (
    public val equals: Optional<Any?> = Optional.Absent,
    public val notEquals: Optional<Any?> = Optional.Absent,
    public val matchesAny: Optional<List<Any?>?> = Optional.Absent,
    public val before: Optional<Any?> = Optional.Absent,
    public val onOrBefore: Optional<Any?> = Optional.Absent,
    public val after: Optional<Any?> = Optional.Absent,
    public val onOrAfter: Optional<Any?> = Optional.Absent
)
