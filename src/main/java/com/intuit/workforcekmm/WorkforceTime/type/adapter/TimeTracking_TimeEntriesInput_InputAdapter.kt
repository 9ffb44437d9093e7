/*
 * Serializes a TimeTracking_TimeEntriesInput, writing orderBy and timeEntryFilter only when each
 * is Optional.Present; with both Absent, no keys are added. Each nested value goes through its own
 * InputAdapter, wrapped by obj().
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesInput

public object TimeTracking_TimeEntriesInput_InputAdapter :
    Adapter<TimeTracking_TimeEntriesInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeEntriesInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeEntriesInput
  ) {
    if(value.orderBy is Optional.Present) {
      writer.name("orderBy")
      // The adapters compose inside out: each element is an object or null, and the list itself
      // may be null. For example, Present(listOf(a, null)) writes "orderBy": [{...}, null] and
      // Present(null) writes "orderBy": null.
      TimeTracking_TimeEntryOrderBy_InputAdapter.obj().nullable().list().nullable().present().toJson(writer,
          customScalarAdapters, value.orderBy)
    }

    if(value.timeEntryFilter is Optional.Present) {
      writer.name("timeEntryFilter")
      TimeTracking_TimeEntryFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.timeEntryFilter)
    }
  }
}
