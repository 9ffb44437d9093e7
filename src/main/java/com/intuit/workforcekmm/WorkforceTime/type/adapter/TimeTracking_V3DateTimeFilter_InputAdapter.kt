/*
 * Serializes a date-time filter input into the JSON variables of a GraphQL request, and refuses to
 * read one back. toJson writes one name/value pair for each operator whose Optional is Present and
 * skips the Absent ones, so only the operators the caller set are sent. Values go through
 * NullableAnyAdapter, which writes whatever scalar the field holds without turning it into a date
 * string. Only names and values are written, so the caller must open a JSON object on the writer
 * first and close it afterwards.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DateTimeFilter

public object TimeTracking_V3DateTimeFilter_InputAdapter : Adapter<TimeTracking_V3DateTimeFilter>
    {
    /**
     * Always throws IllegalStateException, because this adapter only writes the filter and treats
     * reading one from a response as an error.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DateTimeFilter {
        throw IllegalStateException("Input type used in output position")
    }

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DateTimeFilter,
    ) {
        // Present(null) still writes "equals": null, while Absent writes nothing, so a filter with
        // every field Absent adds no pairs.
        if (value.equals is Optional.Present) {
            writer.name("equals")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.equals)
        }
        if (value.notEquals is Optional.Present) {
            writer.name("notEquals")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.notEquals)
        }
        if (value.matchesAny is Optional.Present) {
            writer.name("matchesAny")
            // Both the list and its items may be null: Present(null) writes null and
            // Present(listOf(a, null)) writes [a, null].
            NullableAnyAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.matchesAny)
        }
        if (value.before is Optional.Present) {
            writer.name("before")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.before)
        }
        if (value.onOrBefore is Optional.Present) {
            writer.name("onOrBefore")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.onOrBefore)
        }
        if (value.after is Optional.Present) {
            writer.name("after")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.after)
        }
        if (value.onOrAfter is Optional.Present) {
            writer.name("onOrAfter")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.onOrAfter)
        }
    }
}
