/*
 * Writes the delete mutation's variables as a single "input" entry whose value is serialized by
 * the input-type adapter wrapped in obj(). withDefaultValues is accepted but not read.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.DeleteTimesheetAttachmentsMutation
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_DeleteAttachmentsInput_InputAdapter

public object DeleteTimesheetAttachmentsMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: DeleteTimesheetAttachmentsMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: kotlin.Boolean,
  ): Unit {
    // Only a name and value pair is written, so the caller must already have opened the enclosing
    // variables object.
    writer.name("input")
    TimeTracking_DeleteAttachmentsInput_InputAdapter.obj().toJson(writer,
        customScalarAdapters, value.input)
  }
}
