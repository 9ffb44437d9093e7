/*
 * Holds an Apollo ObjectType descriptor for TimeTracking_UpdateTimeEntryPayload, built as
 * implementing the TimeTracking_MutationSuccess interface type.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_UpdateTimeEntryPayload {
    companion object {
        val type: ObjectType = ObjectType.Builder("TimeTracking_UpdateTimeEntryPayload").interfaces(listOf(TimeTracking_MutationSuccess.type)).build()
    }
}
