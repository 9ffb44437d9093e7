package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteAttachmentsInput

/**
 * Writes each field of TimeTracking_DeleteAttachmentsInput.
 */
public object TimeTracking_DeleteAttachmentsInput_InputAdapter : Adapter<TimeTracking_DeleteAttachmentsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_DeleteAttachmentsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_DeleteAttachmentsInput
  ) {
    writer.name("attachments")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.attachments)
  }
}
