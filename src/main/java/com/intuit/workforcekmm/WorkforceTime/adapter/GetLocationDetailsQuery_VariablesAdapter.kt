package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapters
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
        // The input key is always written, before the optional keys, so a payload never lacks it.
        writer.name("input")
        Adapters._obj(
            obj = TimeTracking_LocationDetailsInput_InputAdapter,
            nonNull = false,
        ).toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.input,
        )

        // An Absent first leaves the key out, so the server default applies; Present(null) still
        // writes an explicit null.
        if (value.first is com.apollographql.apollo3.api.Optional.Present) {
            writer.name("first")
            Adapters._present(
                obj = Adapters.NullableIntAdapter,
            ).toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.first,
            )
        } else  if (withDefaultValues) {
            // With withDefaultValues set, an Absent first is sent as the default 1000.
            writer.name("first")
            Adapters.NullableAnyAdapter.toJson(writer, customScalarAdapters, 1000)
        }

        // after has no default, so an Absent value never adds the key.
        if (value.after is com.apollographql.apollo3.api.Optional.Present) {
            writer.name("after")
            Adapters._present(
                obj = Adapters.NullableStringAdapter,
            ).toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.after,
            )
        }
    }
}
