/*
 * Serializes the variables of GetLocationDetailsQuery as JSON fields for a GraphQL request. The
 * input object is written unconditionally. first and after are written only when their Optional is
 * Present, except that first falls back to the literal 1000 when the caller asks for default
 * values.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.GetLocationDetailsQuery
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_LocationDetailsInput_InputAdapter

object GetLocationDetailsQuery_VariablesAdapter {
    fun serializeVariables(
        writer: JsonWriter,
        value: GetLocationDetailsQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.name("input")
        // obj(false) wraps the input adapter so that it writes input as a nested JSON object.
        // input is not an Optional, so it has no skip branch.
        TimeTracking_LocationDetailsInput_InputAdapter.obj(false).toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.input,
        )

        // An Absent first writes no key here. A Present(null) still writes "first": null through
        // the nullable adapter.
        if (value.first is com.apollographql.apollo3.api.Optional.Present) {
            writer.name("first")
            NullableIntAdapter.present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.first,
            )
        } else  if (withDefaultValues) {
            // This branch is reached only when first is Absent and withDefaultValues is true. The
            // default is a plain Int, not an Optional, so it goes through NullableAnyAdapter
            // instead of present().
            writer.name("first")
            NullableAnyAdapter.toJson(writer, customScalarAdapters, 1000)
        }

        // after has no default branch, so an Absent after never produces a key.
        if (value.after is com.apollographql.apollo3.api.Optional.Present) {
            writer.name("after")
            NullableStringAdapter.present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.after,
            )
        }
    }
}
