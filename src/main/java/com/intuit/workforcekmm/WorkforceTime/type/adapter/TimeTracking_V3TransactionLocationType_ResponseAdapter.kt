package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3TransactionLocationType

/**
 * Reads and writes TimeTracking_V3TransactionLocationType as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_V3TransactionLocationType_ResponseAdapter : Adapter<TimeTracking_V3TransactionLocationType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_V3TransactionLocationType {
    val rawValue = reader.nextString()!!
    return TimeTracking_V3TransactionLocationType.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_V3TransactionLocationType
  ) {
    writer.value(value.rawValue)
  }
}
