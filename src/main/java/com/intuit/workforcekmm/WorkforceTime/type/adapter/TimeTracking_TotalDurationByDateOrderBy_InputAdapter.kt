package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateOrderBy

/**
 * Writes each field of TimeTracking_TotalDurationByDateOrderBy.
 */
public object TimeTracking_TotalDurationByDateOrderBy_InputAdapter : Adapter<TimeTracking_TotalDurationByDateOrderBy> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TotalDurationByDateOrderBy {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TotalDurationByDateOrderBy
  ) {
    writer.name("orderOn")
    TimeTracking_TotalDurationByDateOrderOn_ResponseAdapter.toJson(writer, customScalarAdapters, value.orderOn)
    writer.name("orderDirection")
    Common_SortOrder_ResponseAdapter.toJson(writer, customScalarAdapters, value.orderDirection)
  }
}
