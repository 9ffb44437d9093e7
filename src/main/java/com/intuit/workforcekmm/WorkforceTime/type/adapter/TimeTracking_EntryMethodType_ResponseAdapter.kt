package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_EntryMethodType

/**
 * Reads and writes TimeTracking_EntryMethodType as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_EntryMethodType_ResponseAdapter : Adapter<TimeTracking_EntryMethodType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_EntryMethodType {
    val rawValue = reader.nextString()!!
    return TimeTracking_EntryMethodType.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_EntryMethodType
  ) {
    writer.value(value.rawValue)
  }
}
