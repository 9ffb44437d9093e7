/*
 * Carries a project's latest read time, parsed from latest_read_time with the IsoDate qualifier.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.IsoDate
import java.util.Date

data class ProjectReadTimeDto(
    @Json(name = "latest_read_time") @IsoDate val latestReadTime: Date
)
