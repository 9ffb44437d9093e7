/*
 * Declares Retrofit suspend endpoints on the "files" path. POST carries create items and PUT
 * carries update items, each in a request list body. Both return file mutate results wrapped in a
 * supplemental-data response.
 */
package com.brivador.android.rtb.modules.files

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.SupplementalDataResultsResponse
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface FileApi {
    @POST("files")
    suspend fun post(@Body body: BrivaDorRequestList<FileCreateRequestItem>): SupplementalDataResultsResponse<FileMutateResponse>

    @PUT("files")
    suspend fun put(@Body body: BrivaDorRequestList<FileUpdateRequestItem>): SupplementalDataResultsResponse<FileMutateResponse>

    /**
     * Ids go in the query string as one comma-separated list, because this call sends no body.
     */
    @DELETE("files")
    suspend fun delete(@Query("ids") fileIds: CommaSeparatedList<Long>): SupplementalDataResultsResponse<FileDeleteResponse>
}
