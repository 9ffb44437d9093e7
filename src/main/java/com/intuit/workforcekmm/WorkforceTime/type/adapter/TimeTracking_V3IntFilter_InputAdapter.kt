/*
 * Serializes an integer filter input for a GraphQL request, and reading it back always throws.
 * Unlike the other filter adapters here, values go through the non-null IntAdapter, so each
 * Present field carries an Int and matchesAny carries a non-null list of non-null Ints. Absent
 * fields are skipped, so only the operators the caller set reach the JSON, in the fixed order from
 * equals to like. The caller opens and closes the surrounding object.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3IntFilter

public object TimeTracking_V3IntFilter_InputAdapter : Adapter<TimeTracking_V3IntFilter> {
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3IntFilter {
        throw IllegalStateException("Input type used in output position")
    }

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3IntFilter,
    ) {
        if (value.equals is Optional.Present) {
            writer.name("equals")
            // Present(5) writes "equals": 5, and there is no null case because the wrapped adapter
            // accepts only Int.
            IntAdapter.present().toJson(writer, customScalarAdapters, value.equals)
        }
        if (value.notEquals is Optional.Present) {
            writer.name("notEquals")
            IntAdapter.present().toJson(writer, customScalarAdapters, value.notEquals)
        }
        if (value.matchesAny is Optional.Present) {
            writer.name("matchesAny")
            // There is no nullable() wrapper here, so the list itself cannot be null:
            // Present(listOf(1, 2)) writes [1, 2] and Present(emptyList()) writes [].
            IntAdapter.list().present().toJson(writer, customScalarAdapters, value.matchesAny)
        }
        if (value.lessThan is Optional.Present) {
            writer.name("lessThan")
            IntAdapter.present().toJson(writer, customScalarAdapters, value.lessThan)
        }
        if (value.lessThanOrEquals is Optional.Present) {
            writer.name("lessThanOrEquals")
            IntAdapter.present().toJson(writer, customScalarAdapters,
                    value.lessThanOrEquals)
        }
        if (value.greaterThan is Optional.Present) {
            writer.name("greaterThan")
            IntAdapter.present().toJson(writer, customScalarAdapters,
                    value.greaterThan)
        }
        if (value.greaterThanOrEquals is Optional.Present) {
            writer.name("greaterThanOrEquals")
            IntAdapter.present().toJson(writer, customScalarAdapters,
                    value.greaterThanOrEquals)
        }
        // like is written as an Int as well, through the same unwrapping as the comparison
        // operators.
        if (value.like is Optional.Present) {
            writer.name("like")
            IntAdapter.present().toJson(writer, customScalarAdapters, value.like)
        }
    }
}
