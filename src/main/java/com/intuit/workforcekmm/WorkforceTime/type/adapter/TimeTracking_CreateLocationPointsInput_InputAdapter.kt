package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateLocationPointsInput

/**
 * Writes each field of TimeTracking_CreateLocationPointsInput.
 */
public object TimeTracking_CreateLocationPointsInput_InputAdapter : Adapter<TimeTracking_CreateLocationPointsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_CreateLocationPointsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_CreateLocationPointsInput
  ) {
    writer.name("timeFor")
    TimeTracking_TimeForInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.timeFor)
    writer.name("locationPoints")
    TimeTracking_CreateLocationPointInput_InputAdapter.obj().list().toJson(writer, customScalarAdapters, value.locationPoints)
  }
}
