/*
 * Records one authorization decision for a resource and action, with the time it was created; Gson
 * maps each field to its JSON name.
 */
package com.intuit.authz

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DecisionInfo(
    @SerializedName("resource")
    val resourceId: String,
    @SerializedName("action")
    val action: Authorization.Action,
    @SerializedName("decision")
    val decision: AuthorizationDecision,
    /**
     * The date this authorization decision was created
     */
    @SerializedName("creationDateTime")
    val creationDateTime: Date
)
