/*
 * Payload that ProjectEstimateReportApi.post wraps in BrivaDorRequestObject; projectIds is one
 * String.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class ProjectEstimateReportRequest(
    @Json(name = "project_ids") val projectIds: String,
    @Json(name = "results_as_array") val resultsAsArray: Boolean = true
)
