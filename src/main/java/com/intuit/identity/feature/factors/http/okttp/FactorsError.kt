package com.intuit.identity.feature.factors.http.okttp

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Represents error detail for factors services
 */
@Serializable
data class FactorsError(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("detail")
    val detail: String? = null,
    @SerializedName("moreInfo")
    val moreInfo: String? = null
)
