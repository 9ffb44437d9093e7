/*
 * Single-field body that Moshi serializes as a JSON object under the key project_id.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json

data class ReadTimePostDto(
    @Json(name = "project_id") val projectId: Long
)
