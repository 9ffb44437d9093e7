package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ApprovalStatusType

/**
 * Reads and writes TimeTracking_ApprovalStatusType as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_ApprovalStatusType_ResponseAdapter : Adapter<TimeTracking_ApprovalStatusType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_ApprovalStatusType {
    val rawValue = reader.nextString()!!
    return TimeTracking_ApprovalStatusType.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_ApprovalStatusType
  ) {
    writer.value(value.rawValue)
  }
}
