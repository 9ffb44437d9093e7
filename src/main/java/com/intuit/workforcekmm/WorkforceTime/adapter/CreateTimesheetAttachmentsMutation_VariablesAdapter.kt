/*
 * Writes this mutation's variables as JSON: one "input" key, whose value the attachments input
 * adapter writes from value.input, with obj() wrapping it in its own object. The caller must
 * already have opened the enclosing JSON object.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.CreateTimesheetAttachmentsMutation
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_CreateAttachmentsInput_InputAdapter

public object CreateTimesheetAttachmentsMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: CreateTimesheetAttachmentsMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    TimeTracking_CreateAttachmentsInput_InputAdapter.obj().toJson(writer,
        customScalarAdapters, value.input)
  }
}
