/*
 * Serializes a TimeTracking_CreateAttachmentInput into request-variable JSON as name/value pairs,
 * leaving the enclosing braces to the caller. documentId and name are always written. description
 * and orientationDegree are written only when they are Optional.Present, so Optional.Absent leaves
 * the key out while Present(null) sends an explicit null.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateAttachmentInput

public object TimeTracking_CreateAttachmentInput_InputAdapter : Adapter<TimeTracking_CreateAttachmentInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_CreateAttachmentInput {
    // This type only ever appears in request variables, so decoding it is unsupported and every
    // call throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_CreateAttachmentInput
  ) {
    writer.name("documentId")
    StringAdapter.toJson(writer, customScalarAdapters, value.documentId)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    if(value.description is Optional.Present) {
      writer.name("description")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.description)
    }
    // With NullableIntAdapter behind present(), Present(90) writes "orientationDegree": 90 and
    // Present(null) writes "orientationDegree": null.
    if(value.orientationDegree is Optional.Present) {
      writer.name("orientationDegree")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.orientationDegree)
    }
  }
}
