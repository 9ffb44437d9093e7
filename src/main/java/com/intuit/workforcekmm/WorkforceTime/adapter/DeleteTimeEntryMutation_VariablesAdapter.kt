/*
 * Writes the variables of the delete-time-entry mutation as JSON: one "input" field, whose object
 * is serialized by the input type's own adapter.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.DeleteTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_DeleteTimeEntryInput_InputAdapter

public object DeleteTimeEntryMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: DeleteTimeEntryMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    // The name above must be followed by exactly one value, and this adapter supplies it as a
    // nested object.
    TimeTracking_DeleteTimeEntryInput_InputAdapter.obj().toJson(writer, customScalarAdapters,
        value.input)
  }
}
