/*
 * Request for one project's estimate detail report; both flags default to true.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class ProjectEstimateDetailReportRequest(
    @Json(name = "project_id") val projectId: Long,
    @Json(name = "supplemental_data") val supplementalData: Boolean? = true,
    @Json(name = "results_as_array") val resultsAsArray: Boolean? = true
)
