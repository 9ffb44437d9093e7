/*
 * Writes the query's variables as JSON, which here is only the required input field; its object is
 * serialised by the TimeEntryInput input adapter, and obj() wraps it to emit the enclosing JSON
 * object.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_TimeEntryInput_InputAdapter

object GetTimesheetQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: GetTimesheetQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("input")
    TimeTracking_TimeEntryInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
