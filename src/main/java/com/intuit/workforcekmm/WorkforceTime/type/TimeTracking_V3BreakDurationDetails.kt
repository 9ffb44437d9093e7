/*
 * Holds an Apollo ObjectType descriptor for TimeTracking_V3BreakDurationDetails, built with no
 * declared interfaces.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_V3BreakDurationDetails {
    companion object {
        val type: ObjectType = ObjectType.Builder("TimeTracking_V3BreakDurationDetails").build()
    }
}
