/*
 * Retrofit interface that creates flag notes by sending a batch of FlagNoteRequestItem values in
 * one POST.
 */
package com.brivador.android.rtb.modules.flags

import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import retrofit2.http.Body
import retrofit2.http.POST

interface FlagNoteApi {

    /**
     * Suspends until the server replies, which comes back as FlagNoteCreateResponse wrapped in
     * SupplementalDataResultsResponse.
     */
    @POST("flag_notes")
    suspend fun post(@Body body: BrivaDorRequestList<FlagNoteRequestItem>)
        : SupplementalDataResultsResponse<FlagNoteCreateResponse>
}
