/*
 * Writes the mutation's variables as JSON: a single "input" key whose value is serialized by the
 * input-type adapter.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.UpdateTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_UpdateTimeEntryInput_InputAdapter

object UpdateTimeEntryMutation_VariablesAdapter {
    fun serializeVariables(
      writer: JsonWriter,
      value: UpdateTimeEntryMutation,
      customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean
    ) {
        writer.name("input")

        // obj() is used here without buffering, because writing needs no rewind.
        TimeTracking_UpdateTimeEntryInput_InputAdapter.obj()
            .toJson(writer, customScalarAdapters, value.input)
    }
}
