/*
 * Serializes GetTimeWorkedByDayQuery variables as JSON fields. The input object is written
 * unconditionally, while first and afterCursor are written only when their Optional is Present. An
 * Absent value produces no key, and no fallback value is written for either of them.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.GetTimeWorkedByDayQuery
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_TotalDurationByDateInput_InputAdapter

object GetTimeWorkedByDayQuery_VariablesAdapter {
    fun serializeVariables(
        writer: JsonWriter,
        value: GetTimeWorkedByDayQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.name("input")
        TimeTracking_TotalDurationByDateInput_InputAdapter.obj(false).toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.input,
        )

        // This uses the non-null IntAdapter under present(), whereas the location-details
        // variables use NullableIntAdapter for their first.
        if (value.first is com.apollographql.apollo3.api.Optional.Present) {
            writer.name("first")
            IntAdapter.present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.first,
            )
        }
        // The key written is afterCursor, not after, and it must match the variable name this
        // query declares.
        if (value.afterCursor is com.apollographql.apollo3.api.Optional.Present) {
            writer.name("afterCursor")
            StringAdapter.present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.afterCursor,
            )
        }
    }
}
