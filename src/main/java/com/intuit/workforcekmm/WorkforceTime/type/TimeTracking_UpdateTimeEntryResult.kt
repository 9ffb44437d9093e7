/*
 * Holds an Apollo UnionType descriptor whose two possible members are
 * TimeTracking_UpdateTimeEntryPayload and TimeTracking_UpdateTimeEntryError.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.UnionType

class TimeTracking_UpdateTimeEntryResult {
    companion object {
        val type: UnionType = UnionType("TimeTracking_UpdateTimeEntryResult", TimeTracking_UpdateTimeEntryPayload.type, TimeTracking_UpdateTimeEntryError.type)
    }
}
