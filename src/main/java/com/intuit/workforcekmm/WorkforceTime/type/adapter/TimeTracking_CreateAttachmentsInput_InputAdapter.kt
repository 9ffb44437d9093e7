package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateAttachmentsInput

/**
 * Writes each field of TimeTracking_CreateAttachmentsInput; optional fields only when Present, so an absent field sends no key.
 */
public object TimeTracking_CreateAttachmentsInput_InputAdapter : Adapter<TimeTracking_CreateAttachmentsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_CreateAttachmentsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_CreateAttachmentsInput
  ) {
    writer.name("timeEntryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.timeEntryId)
    if (value.attachments is Optional.Present) {
      writer.name("attachments")
      TimeTracking_CreateAttachmentInput_InputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.attachments)
    }
  }
}
