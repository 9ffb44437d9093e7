/*
 * Retrofit declaration of the multipart upload that ReportAProblemService uses to send problem
 * reports and their zip.
 */
package com.brivador.android.modules.network

import com.intuit.workforcecommons.network.NonAuth
import com.intuit.workforcecommons.network.SkipRequestBodyLogging
import com.intuit.workforcecommons.network.UrlOverride

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface TSinkApi {
    /**
     * Each PartMap entry becomes a form part named by its key. JvmSuppressWildcards keeps the
     * value type as RequestBody for Retrofit, and the raw ResponseBody is left for the caller to
     * parse.
     */
    @SkipRequestBodyLogging
    @UrlOverride(e2eUrl = "https://e2e.upload-service.example/uploader.php/tsink",
            prodUrl = "https://upload-service.example/uploader.php/tsink")
    @NonAuth
    @POST("/to-be-overridden")
    @Multipart
    suspend fun upload(
            @PartMap
            params: Map<String, @JvmSuppressWildcards RequestBody>,
            @Part upload: MultipartBody.Part
    ): ResponseBody
}
