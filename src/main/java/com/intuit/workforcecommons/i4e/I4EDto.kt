/*
 * Moshi model mapping the JSON keys personal_finances_view_all and i4e to two non-null properties.
 */
package com.intuit.workforcecommons.i4e

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class I4EDto(@Json(name = "personal_finances_view_all") val personalFinanceViewAllLink: String, @Json(name = "i4e") val i4eData: List<LearningSource>)
