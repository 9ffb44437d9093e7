package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TrackTimeAgainstInput

/**
 * Writes each field of TimeTracking_TrackTimeAgainstInput; optional fields only when Present, so an absent field sends no key.
 */
public object TimeTracking_TrackTimeAgainstInput_InputAdapter : Adapter<TimeTracking_TrackTimeAgainstInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TrackTimeAgainstInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TrackTimeAgainstInput
  ) {
    if (value.projectId is Optional.Present) {
      writer.name("projectId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.projectId)
    }
    if (value.customerId is Optional.Present) {
      writer.name("customerId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.customerId)
    }
  }
}
