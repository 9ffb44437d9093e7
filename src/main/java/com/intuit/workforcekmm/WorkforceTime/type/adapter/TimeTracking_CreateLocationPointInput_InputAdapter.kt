/*
 * Serializes a TimeTracking_CreateLocationPointInput into request-variable JSON as name/value
 * pairs, leaving the enclosing braces to the caller. The coordinate fields, accuracy, altitude and
 * createdAt are always written. speed, confidence, source and deviceIdentifier appear only when
 * they are Optional.Present. Decoding is unsupported, so the adapter works in one direction only.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateLocationPointInput

public object TimeTracking_CreateLocationPointInput_InputAdapter :
    Adapter<TimeTracking_CreateLocationPointInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_CreateLocationPointInput {
    // Any attempt to read this input type from a response ends here with an exception.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_CreateLocationPointInput
  ) {
    // AnyAdapter writes whatever runtime value it receives, such as a number or a string,
    // according to that value's type.
    writer.name("accuracy")
    AnyAdapter.toJson(writer, customScalarAdapters, value.accuracy)
    writer.name("altitude")
    AnyAdapter.toJson(writer, customScalarAdapters, value.altitude)
    writer.name("latitude")
    AnyAdapter.toJson(writer, customScalarAdapters, value.latitude)
    writer.name("longitude")
    AnyAdapter.toJson(writer, customScalarAdapters, value.longitude)
    // Present(null) writes "speed": null, while Absent leaves the key out entirely.
    if(value.speed is Optional.Present) {
      writer.name("speed")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.speed)
    }
    if(value.confidence is Optional.Present) {
      writer.name("confidence")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.confidence)
    }
    if(value.source is Optional.Present) {
      writer.name("source")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.source)
    }
    // createdAt is required and is written unconditionally, even though it sits among the optional
    // keys.
    writer.name("createdAt")
    AnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
    if(value.deviceIdentifier is Optional.Present) {
      writer.name("deviceIdentifier")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.deviceIdentifier)
    }
  }
}
