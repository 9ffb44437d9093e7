/*
 * Declares the Retrofit endpoints for listing and posting payroll agent conversations. Both
 * suspend and return a Response wrapping PayrollAgentData, so callers check success and body
 * themselves.
 */
package com.intuit.payroll.payrollAgent.data

import com.google.gson.annotations.SerializedName

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PayrollAgentApi {
    /**
     * The four identifiers go as query parameters, with emsId sent under the employee_id name.
     */
    @GET("agents/payroll/conversation/list")
    suspend fun getLatestConversationData(
        @Query("realm_id") realmId: String,
        @Query("auth_id") authId: String,
        @Query("employee_id") emsId: String,
        @Query("qbo_id") qboId: String
    ): Response<PayrollAgentData>

    @POST("agents/payroll/conversation/message")
    suspend fun sendMessage(
        @Body body: SendMessageBody
    ): Response<PayrollAgentData>

    /**
     * Carries the same identifiers as the list call plus the message text.
     */
    data class SendMessageBody(
        @SerializedName("realm_id") val realmId: String,
        @SerializedName("auth_id") val authId: String,
        @SerializedName("employee_id") val emsId: String,
        @SerializedName("qbo_id") val qboId: String,
        val message: String,
    )
}
