package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryOrderBy

/**
 * Writes each field of TimeTracking_TimeEntryOrderBy.
 */
public object TimeTracking_TimeEntryOrderBy_InputAdapter : Adapter<TimeTracking_TimeEntryOrderBy> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeEntryOrderBy {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeEntryOrderBy
  ) {
    writer.name("orderOn")
    TimeTracking_TimeEntryOrderOn_ResponseAdapter.toJson(writer, customScalarAdapters, value.orderOn)
    writer.name("orderDirection")
    Common_SortOrder_ResponseAdapter.toJson(writer, customScalarAdapters, value.orderDirection)
  }
}
