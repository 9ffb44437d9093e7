/*
 * Writes the query variables as names and values into an object the caller has already opened:
 * timeEntryId always, and first and after only under the conditions below.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetAttachmentsQuery

object GetTimesheetAttachmentsQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: GetTimesheetAttachmentsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("timeEntryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.timeEntryId)

    // An Absent first is written as the default 20 only when withDefaultValues is set; for
    // example, Absent with false writes no first key at all.
    if (value.first is Optional.Present) {
      writer.name("first")
      AnyAdapter.present().toJson(writer, customScalarAdapters, value.first)
    } else if (withDefaultValues) {
      writer.name("first")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, 20)
    }
    // after has no default, so it appears only when it is explicitly present.
    if (value.after is Optional.Present) {
      writer.name("after")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.after)
    }
  }
}
