package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType

/**
 * Reads and writes TimeTracking_TimeForType as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_TimeForType_ResponseAdapter : Adapter<TimeTracking_TimeForType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeForType {
    val rawValue = reader.nextString()!!
    return TimeTracking_TimeForType.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeForType
  ) {
    writer.value(value.rawValue)
  }
}
