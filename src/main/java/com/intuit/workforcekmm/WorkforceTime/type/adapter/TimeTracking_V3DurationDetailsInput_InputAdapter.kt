/*
 * Serializes a duration input made of hours, minutes and seconds for a GraphQL request, and
 * reading one from a response throws. Each part is written as a nullable Int only when it is
 * Present, so an Absent part is left out, while Present(null) sends null.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DurationDetailsInput

public object TimeTracking_V3DurationDetailsInput_InputAdapter :
        Adapter<TimeTracking_V3DurationDetailsInput> {
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DurationDetailsInput {
        throw IllegalStateException("Input type used in output position")
    }

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DurationDetailsInput,
    ) {
        // The parts are neither normalized nor cross-checked: hours 1 with minutes 90 is sent as 1
        // and 90, not carried over into 2 hours 30 minutes.
        if (value.hours is Optional.Present) {
            writer.name("hours")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.hours)
        }
        if (value.minutes is Optional.Present) {
            writer.name("minutes")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.minutes)
        }
        if (value.seconds is Optional.Present) {
            writer.name("seconds")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.seconds)
        }
    }
}
