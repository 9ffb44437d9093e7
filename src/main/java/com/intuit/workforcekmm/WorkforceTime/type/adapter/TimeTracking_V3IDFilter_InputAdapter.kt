/*
 * Serializes an ID filter input for a GraphQL request, writing each operator whose Optional is
 * Present as a nullable string and skipping the Absent ones. Keys appear in the order of the
 * checks, equals first and like last, and a filter with every field Absent adds no pairs. Reading
 * the type from a response always throws. The writer must already be inside a JSON object, because
 * only names and values are written here.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3IDFilter

public object TimeTracking_V3IDFilter_InputAdapter : Adapter<TimeTracking_V3IDFilter> {
    /**
     * Always throws, so this adapter can only serve where the filter is written.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3IDFilter {
        throw IllegalStateException("Input type used in output position")
    }

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3IDFilter,
    ) {
        if (value.equals is Optional.Present) {
            writer.name("equals")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.equals)
        }
        if (value.notEquals is Optional.Present) {
            writer.name("notEquals")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.notEquals)
        }
        if (value.matchesAny is Optional.Present) {
            writer.name("matchesAny")
            // Both the list and its items may be null: Present(listOf("a", null)) writes ["a",
            // null] and Present(null) writes null.
            NullableStringAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.matchesAny)
        }
        // Range bounds are written as plain strings, with no parsing or comparison here, so
        // lessThan "10" is sent as the string "10".
        if (value.lessThan is Optional.Present) {
            writer.name("lessThan")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.lessThan)
        }
        if (value.lessThanOrEquals is Optional.Present) {
            writer.name("lessThanOrEquals")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters,
                    value.lessThanOrEquals)
        }
        if (value.greaterThan is Optional.Present) {
            writer.name("greaterThan")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters,
                    value.greaterThan)
        }
        if (value.greaterThanOrEquals is Optional.Present) {
            writer.name("greaterThanOrEquals")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters,
                    value.greaterThanOrEquals)
        }
        if (value.like is Optional.Present) {
            writer.name("like")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.like)
        }
    }
}
