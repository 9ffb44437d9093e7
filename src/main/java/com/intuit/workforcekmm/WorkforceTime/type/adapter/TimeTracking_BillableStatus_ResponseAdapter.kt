package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_BillableStatus

/**
 * Reads and writes TimeTracking_BillableStatus as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_BillableStatus_ResponseAdapter : Adapter<TimeTracking_BillableStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_BillableStatus {
    val rawValue = reader.nextString()!!
    return TimeTracking_BillableStatus.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_BillableStatus
  ) {
    writer.value(value.rawValue)
  }
}
