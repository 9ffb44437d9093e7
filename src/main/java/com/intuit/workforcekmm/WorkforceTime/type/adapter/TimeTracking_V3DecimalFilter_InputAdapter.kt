/*
 * Serializes a decimal filter input for a GraphQL request, writing the comparison, membership and
 * pattern operators only when the caller set them. Each operator is guarded by an Optional.Present
 * check, so Absent fields are left out of the JSON, and keys come out in the fixed order of the
 * checks, from equals to like. Values pass through NullableAnyAdapter, so the value held goes to
 * the writer as it is, with no decimal formatting or rounding here. Reading the type back is
 * refused, and the caller must begin and end the enclosing object.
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
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DecimalFilter

public object TimeTracking_V3DecimalFilter_InputAdapter : Adapter<TimeTracking_V3DecimalFilter> {
    /**
     * Throws on every call, because the filter can only be written.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DecimalFilter {
        throw IllegalStateException("Input type used in output position")
    }

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DecimalFilter,
    ) {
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
            // matchesAny uses a nullable list of nullable items, so Present(null) sends null and
            // an empty list sends [].
            NullableAnyAdapter.list().nullable().present().toJson(writer, customScalarAdapters, value.matchesAny)
        }
        if (value.lessThan is Optional.Present) {
            writer.name("lessThan")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.lessThan)
        }
        if (value.lessThanOrEquals is Optional.Present) {
            writer.name("lessThanOrEquals")
            // The bounds are written independently and never checked against each other, so
            // lessThan 5 together with greaterThan 10 is sent unchanged.
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters,
                    value.lessThanOrEquals)
        }
        if (value.greaterThan is Optional.Present) {
            writer.name("greaterThan")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.greaterThan)
        }
        if (value.greaterThanOrEquals is Optional.Present) {
            writer.name("greaterThanOrEquals")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters,
                    value.greaterThanOrEquals)
        }
        if (value.like is Optional.Present) {
            writer.name("like")
            NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.like)
        }
    }
}
