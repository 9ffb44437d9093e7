/*
 * Moshi adapter that keeps the next JSON value's unparsed source text as a RawStringResponse.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

internal class RawStringResponseAdapter {

    @FromJson fun fromJson(reader: JsonReader): RawStringResponse {
        return RawStringResponse(reader.nextSourceAsString())
    }
}
